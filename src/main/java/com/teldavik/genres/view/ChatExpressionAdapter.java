/*
 * Supplies the AbsGridViewAvatarAdapter base with the resources it asks for: the item layout
 * single_expression_layout and a holder whose image view is R.id.image. The constructor hands the
 * selection callback and the start and end values to the base unchanged, so the base class decides
 * which items exist and how taps are reported.
 */
package com.teldavik.genres.view;

import android.content.Context;
import android.view.View;

import com.gensee.adapter.AbsGridViewAvatarAdapter;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.rtmpresourcelib.R;

public class ChatExpressionAdapter extends AbsGridViewAvatarAdapter {

	public ChatExpressionAdapter(Context context,
			SelectAvatarInterface selectExpression, int startValue, int endValue) {
		super(context, selectExpression, startValue, endValue);
	}

	@Override
	protected int getChatGvItemLyId() {
		return R.layout.single_expression_layout;
	}

	@Override
	protected AbsGridViewHolder getGridViewHolder(View convertView) {
		return new ExpressionViewHolder(convertView);
	}

	private class ExpressionViewHolder extends AbsGridViewHolder {

		public ExpressionViewHolder(View convertView) {
			super(convertView);
		}

		@Override
		protected int getChatExpressionIvId() {
			return R.id.image;
		}
	}

}
