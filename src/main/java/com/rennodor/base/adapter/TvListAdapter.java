/*
 * Shows Response_TVList.ListData entries in the recycler_bloglist row layout, with the content
 * text blanked and the picture-count badge hidden, so only the title, raw date and optional image
 * appear. Holders attach share, like and row listeners once, and each tap sends ListClickListener
 * the current position and item. Each bind looks up the item's getLogNo in DatabaseHelper to
 * choose the like icon.
 */
package com.rennodor.base.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.food.hottv7.R;
import com.rennodor.base.helper.DatabaseHelper;
import com.rennodor.base.response.Response_TVList;

import java.util.ArrayList;

public class TvListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public com.google.gson.Gson gson;

    // 전달데이터
    private ArrayList<Response_TVList.ListData> items;
    private Context context;
    private DatabaseHelper store;

    private ListClickListener clickListener;
    public interface ListClickListener
    {
        void onItemClick(View view, int position, Response_TVList.ListData item);
    }

    // 생성자
    public TvListAdapter(Context context, DatabaseHelper store, ArrayList<Response_TVList.ListData> data, ListClickListener clickListener){
        this.items = data;
        this.context = context;
        this.store = store;
        this.clickListener = clickListener;
        gson = new com.google.gson.Gson();
    }

    // item size
    @Override
    public int getItemCount(){
        try{
            // A null list makes size() throw NullPointerException, which is caught so the list
            // shows zero rows.
            return items.size();
        }catch (Exception e){
            return 0;
        }
    }

    // viewtype
    @Override
    public int getItemViewType(int position){
        return 0;
    }

    // 데이터 valuable
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // content is set INVISIBLE rather than GONE, so the row keeps the space the text would
        // take. The badge is set GONE only when an image exists; otherwise the whole frame, badge
        // included, is hidden.
        if(holder instanceof ListViewHolder) {
            final ListViewHolder view = (ListViewHolder)holder;

            // 제목
            view.title.setText(Html.fromHtml(items.get(position).getTitle()).toString());

            // 날자
            view.date.setText(items.get(position).getDate());

            // 내용
            view.content.setVisibility(View.INVISIBLE);

            // 이미지가 있으면
            if(items.get(position).getImage() != null && !items.get(position).getImage().isEmpty()){

                // 이미지 액자 활성화
                view.imageFrame.setVisibility(View.VISIBLE);

                // 이미지 갯수
                view.pictureCount.setVisibility(View.GONE);

                // 이미지
                com.bumptech.glide.Glide
                    .with(context)
                    .load(items.get(position).getImage())
                    .thumbnail(0.5f)
                    .into(view.thumbnail);
            }

            // 이미지가 없으면
            else {
                // 이미지 액자 잠금
                view.imageFrame.setVisibility(View.GONE);
            }

            // 스크랩 리스트 확인
            String pidx = store.findItem("data", items.get(position).getLogNo()).getPidx();

            // pidx가 없으면 off / 있으면 on
            view.likeButton.setImageResource(pidx == null ? R.mipmap.b_storage : R.mipmap.b_storage_on);
        }
    }

    // holder set
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This shares the row layout with the post lists, which is why the content and badge views
        // exist here and must be hidden during binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloglist, parent, false);
        return new ListViewHolder(view);
    }

    // holder set
    private class ListViewHolder extends RecyclerView.ViewHolder{
        // 아이템 view 선언
        private TextView title;
        private ImageView thumbnail;
        private ImageView likeButton;
        private TextView date;
        private TextView content;
        private TextView pictureCount;
        private FrameLayout imageFrame;
        private ImageView shareButton;

        // 아이템 view 위젯맵핑
        public ListViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.title_text);
            thumbnail = view.findViewById(R.id.thumb_image);
            likeButton = view.findViewById(R.id.like_img);
            date = view.findViewById(R.id.date_text);
            content = view.findViewById(R.id.content_text);
            imageFrame = view.findViewById(R.id.image_frame);
            pictureCount = view.findViewById(R.id.piccount_text);
            shareButton = view.findViewById(R.id.share_img);

            // 이벤트 등록
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a holder without an adapter position are ignored, because
                    // items.get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });

            // 이벤트 등록
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });

            // The position is looked up on each tap, so it stays correct after the list shifts.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });
        }
    }

}
