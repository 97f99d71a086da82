/*
 * Builds the question page: a question list that fills the spare height, above a single-line input
 * with an ask button. The injected player sends questions through question(). It reports each
 * question, answered or not, to onQaMsg, which adds one list entry.
 */
package com.teldavik.genres.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gensee.entity.QAMsg;
import com.gensee.player.Player;
import com.gensee.view.GSQaView;

/**
 * Question page of a live class, handed to the Gensee player: the room's questions with their
 * answers, and an input to ask one.
 */
public class GSImplQaView extends LinearLayout implements GSQaView {

	private final ArrayAdapter<String> questions;
	private final EditText input;
	private final Button askButton;
	/**
	 * Null until setPlayer runs; until then ask() shows the failure toast.
	 */
	private Player player;

	public GSImplQaView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		questions = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
		ListView list = new ListView(context);
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list.setAdapter(questions);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputRow = new LinearLayout(context);
		inputRow.setGravity(Gravity.CENTER_VERTICAL);
		input = new EditText(context);
		input.setSingleLine(true);
		input.setHint("请输入您的问题");
		askButton = new Button(context);
		askButton.setText("提问");
		inputRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		inputRow.addView(askButton);
		addView(inputRow);

		askButton.setOnClickListener(v -> ask());
	}

	private void ask() {
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) return;
		// The input is cleared only when the player accepts the question; otherwise the text stays
		// for another try.
		if (player != null && player.question(text)) {
			input.setText("");
		} else {
			Toast.makeText(getContext(), "提问失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void setSendable(boolean sendable) {
		input.setEnabled(sendable);
		askButton.setEnabled(sendable);
	}

	@Override
	public void setPlayer(Player player) {
		this.player = player;
	}

	@Override
	public void onQaMsg(QAMsg msg) {
		// For example, owner A asking Q with answer X by B gives "问（A）：Q" and a second line
		// "答（B）：X". With an empty answer only the first line is built. Every call adds a new
		// entry, so a later answered copy of the same question shows up as a separate item.
		String item = "问（" + msg.getQuestOwnerName() + "）：" + msg.getQuestion();
		if (!TextUtils.isEmpty(msg.getAnswer())) {
			item += "\n答（" + msg.getAnswerOwner() + "）：" + msg.getAnswer();
		}
		questions.add(item);
	}
}
