/*
 * Fills grid cells from recycler_bloggrid with the title, raw date string and optional image of
 * Response_TVList.ListData entries. Taps on the share button, the like button or the cell all go
 * to one GridClickListener. Each holder's click wiring happens once, in its constructor;
 * onBindViewHolder redoes all content and visibility on each reuse. The like icon comes from a
 * DatabaseHelper lookup keyed by getLogNo, repeated on every bind so it matches the store at that
 * moment.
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

public class TvGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public com.google.gson.Gson gson;

    // 전달데이터
    private ArrayList<Response_TVList.ListData> items;
    private Context context;
    private DatabaseHelper store;

    private GridClickListener clickListener;
    public interface GridClickListener
    {
        void onItemClick(View view, int position, Response_TVList.ListData item);
    }

    // 생성자
    public TvGridAdapter(Context context, DatabaseHelper store, ArrayList<Response_TVList.ListData> data, GridClickListener clickListener){
        this.items = data;
        this.context = context;
        this.store = store;
        this.clickListener = clickListener;
        gson = new com.google.gson.Gson();
    }

    // item size
    @Override
    public int getItemCount(){
        // A null list throws NullPointerException on size(), which is caught so the grid shows no
        // cells.
        try{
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
        // The date is shown as the raw getDate string with no parsing. The image frame is shown
        // only when getImage is non-null and non-empty, and hidden otherwise, so a recycled cell
        // never keeps the previous item's frame.
        if(holder instanceof GridViewHolder) {
            final GridViewHolder view = (GridViewHolder)holder;

            // 제목
            view.title.setText(Html.fromHtml(items.get(position).getTitle()).toString());

            // 날자
            view.date.setText(items.get(position).getDate());

            // 이미지가 있으면
            if(items.get(position).getImage() != null && !items.get(position).getImage().isEmpty()){

                // 이미지 액자 활성화
                view.imageFrame.setVisibility(View.VISIBLE);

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
        // The grid cell is bound only for title, date, image and two buttons; no content text or
        // count badge is set.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloggrid, parent, false);
        return new GridViewHolder(view);
    }

    // holder set
    private class GridViewHolder extends RecyclerView.ViewHolder{
        // 아이템 view 선언
        private TextView title;
        private ImageView thumbnail;
        private ImageView likeButton;
        private TextView date;
        private FrameLayout imageFrame;
        private ImageView shareButton;

        // 아이템 view 위젯맵핑
        public GridViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.title_text);
            thumbnail = view.findViewById(R.id.thumb_image);
            likeButton = view.findViewById(R.id.like_img);
            date = view.findViewById(R.id.date_text);
            imageFrame = view.findViewById(R.id.image_frame);
            shareButton = view.findViewById(R.id.share_img);

            // 이벤트 등록
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without this check, a holder that has lost its position would call
                    // items.get(-1) and throw.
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

            // The whole cell reports the same callback as its buttons; the caller tells them apart
            // by the View passed in.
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
