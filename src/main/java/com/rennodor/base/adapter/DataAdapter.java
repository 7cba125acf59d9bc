/*
 * Binds Response_DataBase records into rows inflated from recycler_bloglist, filling title, date,
 * content and an optional thumbnail, and reports taps through DataClickListener.
 * onCreateViewHolder builds a DataViewHolder, which attaches its click listeners once;
 * onBindViewHolder refills that holder each time RecyclerView reuses it for a position. On every
 * bind the like icon is looked up in DatabaseHelper by the record's getPidx value, so the list
 * itself carries no stored flag. The list is held by reference, so changes to it appear only after
 * the caller notifies the adapter.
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
import com.rennodor.base.AppUtils;
import com.rennodor.base.helper.DatabaseHelper;
import com.rennodor.base.response.Response_DataBase;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public com.google.gson.Gson gson;

    // 전달데이터
    private ArrayList<Response_DataBase> items;
    private Context context;
    private DatabaseHelper store;

    /**
     * Receives taps on both the like button and the whole row; the View argument tells the caller
     * which one was tapped.
     */
    private DataClickListener clickListener;
    public interface DataClickListener
    {
        void onItemClick(View view, int position, Response_DataBase item);
    }

    // 생성자
    public DataAdapter(Context context, DatabaseHelper store, ArrayList<Response_DataBase> data, DataClickListener clickListener){
        this.items = data;
        this.context = context;
        this.store = store;
        this.clickListener = clickListener;
        gson = new com.google.gson.Gson();
    }

    // item size
    @Override
    public int getItemCount(){
        // A null list makes size() throw NullPointerException, which is caught here so the adapter
        // reports zero rows.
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
        if(holder instanceof DataViewHolder) {
            final DataViewHolder view = (DataViewHolder)holder;

            // 제목
            view.title.setText(Html.fromHtml(items.get(position).getPtitle()).toString());

            // 날자
            try {
                // getPdate is tried as a numeric timestamp first; if it is null or not a number,
                // Long.parseLong throws and the raw string is shown instead. For example, "12345"
                // is formatted by AppUtils while "abc" appears unchanged.
                view.date.setText(AppUtils.formatTimestamp(Long.parseLong(items.get(position).getPdate())));
            } catch (Exception e) {
                view.date.setText(items.get(position).getPdate());
            }

            // 내용
            view.content.setText(Html.fromHtml(items.get(position).getPcontent()).toString());

            // 이미지가 있으면
            try {
                // Both branches set the frame's visibility because a recycled holder keeps the
                // previous row's state. Any exception in this block hides the frame instead of
                // failing the bind.
                if(items.get(position).getPimage() != null && !items.get(position).getPimage().isEmpty()){

                    // 이미지 액자 활성화
                    view.imageFrame.setVisibility(View.VISIBLE);

                    // 이미지 갯수
                    if(items.get(position).getPimageCount().isEmpty())
                    {
                        // An empty count hides only the badge; a null count throws, and the catch
                        // below then hides the whole frame.
                        view.pictureCount.setVisibility(View.GONE);
                    }
                    else
                    {
                        view.pictureCount.setVisibility(View.VISIBLE);
                        view.pictureCount.setText(items.get(position).getPimageCount());
                    }

                    // thumbnail(0.5f) makes Glide show a half-size version first while the full
                    // image loads into the same ImageView.
                    com.bumptech.glide.Glide
                        .with(context)
                        .load(items.get(position).getPimage())
                        .thumbnail(0.5f)
                        .into(view.thumbnail);
                }

                // 이미지가 없으면
                else {
                    // 이미지 액자 잠금
                    view.imageFrame.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // 이미지 액자 잠금
                view.imageFrame.setVisibility(View.GONE);
            }

            // 스크랩 리스트 확인
            String pidx = store.findItem("data", items.get(position).getPidx()).getPidx();

            // pidx가 없으면 off / 있으면 on
            view.likeButton.setImageResource(pidx == null ? R.mipmap.b_storage : R.mipmap.b_storage_on);
        }
    }

    // holder set
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's LayoutParams are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloglist, parent, false);
        return new DataViewHolder(view);
    }

    // holder set
    private class DataViewHolder extends RecyclerView.ViewHolder{
        // 아이템 view 선언
        private TextView title;
        private ImageView thumbnail;
        private ImageView likeButton;
        private TextView date;
        private TextView content;
        private TextView pictureCount;
        private FrameLayout imageFrame;

        // 아이템 view 위젯맵핑
        public DataViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.title_text);
            thumbnail = view.findViewById(R.id.thumb_image);
            likeButton = view.findViewById(R.id.like_img);
            date = view.findViewById(R.id.date_text);
            content = view.findViewById(R.id.content_text);
            imageFrame = view.findViewById(R.id.image_frame);
            pictureCount = view.findViewById(R.id.piccount_text);

            // 이벤트 등록
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // the data has changed before the next layout, and items.get(-1) would throw,
                    // so such taps are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });

            // The position is read at tap time rather than captured at bind time, so a row that
            // has moved since binding still reports its current index.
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
