/*
 * Builds the chat page in code as a vertical stack: a message list that takes all spare height,
 * then a bottom bar with the mic button beside an input box, then a hidden expression grid. The
 * Gensee player is injected through setPlayer and pushes each incoming message to onChatMsg, which
 * appends one line to the list. Outgoing text goes the other way, from send() through
 * player.chatWithPublic. setSendable switches the typing controls on or off without touching the
 * mic button.
 */
package com.teldavik.genres.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gensee.entity.ChatMsg;
import com.gensee.player.Player;
import com.gensee.view.GSChatView;

/**
 * Public chat page of a live class, handed to the Gensee player: the room's messages, an input
 * with an expression grid, and the mic button whose volume meter takes the input's place while
 * the mic is on.
 */
public class GSImplChatView extends LinearLayout implements GSChatView {

	/**
	 * Backs the list; each entry is a ready formatted "sender：content" line, and the always-scroll
	 * transcript mode keeps the newest entry in view.
	 */
	private final ArrayAdapter<String> messages;
	private final EditText input;
	private final Button expressionButton;
	private final Button sendButton;
	private final GridView expressions;
	private final MicButton micButton;
	/**
	 * Null until setPlayer runs; send() treats a null player as a failed send.
	 */
	private Player player;

	public GSImplChatView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		messages = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
		ListView list = new ListView(context);
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list.setAdapter(messages);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputRow = new LinearLayout(context);
		inputRow.setGravity(Gravity.CENTER_VERTICAL);
		expressionButton = new Button(context);
		expressionButton.setText("表情");
		input = new EditText(context);
		input.setSingleLine(true);
		input.setHint("说点什么吧");
		sendButton = new Button(context);
		sendButton.setText("发送");
		inputRow.addView(expressionButton);
		// Width 0 with weight 1 lets the input take whatever width the two buttons leave.
		inputRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		inputRow.addView(sendButton);

		VolumeView volumeView = new VolumeView(context);
		volumeView.setVisibility(GONE);
		// The input row and the centred volume meter are stacked in one FrameLayout, so both
		// occupy the same slot in the bottom bar.
		FrameLayout inputBox = new FrameLayout(context);
		inputBox.addView(inputRow);
		inputBox.addView(volumeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		micButton = new MicButton(context);
		micButton.setRelateView(inputRow);
		micButton.setAudioView(volumeView);
		LinearLayout bottomBar = new LinearLayout(context);
		bottomBar.setGravity(Gravity.CENTER_VERTICAL);
		bottomBar.addView(micButton);
		bottomBar.addView(inputBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(bottomBar);

		expressions = new GridView(context);
		expressions.setNumColumns(8);
		// Each chosen expression is appended to the input as its text; the drawable argument is
		// not used here.
		expressions.setAdapter(new ChatExpressionAdapter(context, (text, drawable) -> input.append(text), 0, 24));
		expressions.setVisibility(GONE);
		addView(expressions);

		// isShown() is true only when the grid and every ancestor are visible, and the result
		// flips the grid between VISIBLE and GONE.
		expressionButton.setOnClickListener(v -> expressions.setVisibility(expressions.isShown() ? GONE : VISIBLE));
		sendButton.setOnClickListener(v -> send());
	}

	private void send() {
		String text = input.getText().toString().trim();
		// Input of only spaces trims to empty and is ignored without a toast.
		if (TextUtils.isEmpty(text)) return;
		// The player's boolean result decides the outcome; on failure the typed text is kept, so
		// the user can try again.
		if (player != null && player.chatWithPublic(text)) {
			input.setText("");
			expressions.setVisibility(GONE);
		} else {
			Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void setSendable(boolean sendable) {
		input.setEnabled(sendable);
		expressionButton.setEnabled(sendable);
		sendButton.setEnabled(sendable);
		// Disabling also closes the grid, but enabling does not reopen it.
		if (!sendable) expressions.setVisibility(GONE);
	}

	public MicButton getMicButton() {
		return micButton;
	}

	@Override
	public void setPlayer(Player player) {
		this.player = player;
	}

	@Override
	public void onChatMsg(ChatMsg msg) {
		messages.add(msg.getSender() + "：" + msg.getContent());
	}
}
