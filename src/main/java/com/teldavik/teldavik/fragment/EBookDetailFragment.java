/*
 * Shows the book's introduction from EBookDetailActivity's bookDetail as a single row in a
 * RecyclerView. The adapter always reports one item and reads bookDetail only when that row is
 * bound, so text appears only if the activity already holds it at that moment.
 */
package com.teldavik.teldavik.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.EBookDetailActivity;

public class EBookDetailFragment extends BaseFragment{
    public RecyclerView rv;
    public View rootView;


    public EbookDetailAdapter ebookDetailAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_ebook_detail,null);
        rv= (RecyclerView) rootView.findViewById(R.id.detail);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // A new adapter is built on each view creation; calling notifyDataSetChanged on
        // ebookDetailAdapter rebinds the row, which reads bookDetail again.
        ebookDetailAdapter=new EbookDetailAdapter();
        rv.setAdapter(ebookDetailAdapter);


        return rootView;
    }







    public class EbookDetailAdapter extends RecyclerView.Adapter<EbookDetailAdapter.DetailHolder> {


        @Override
        public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_ebook_detail,parent,false));
        }

        @Override
        public void onBindViewHolder(DetailHolder holder, int position) {
            // While bookDetail is null the row keeps the layout's default text.
            if (((EBookDetailActivity)mActivity).bookDetail!=null) {
                holder.detailText.setText(((EBookDetailActivity)mActivity).bookDetail.data.introduction);
            }
        }

        @Override
        public int getItemCount() {

            return 1;
        }

        class DetailHolder extends RecyclerView.ViewHolder {

            TextView detailText;

            public DetailHolder(View itemView) {
                super(itemView);

                detailText = (TextView) itemView.findViewById(R.id.text_item_detail);

            }
        }
    }

}
