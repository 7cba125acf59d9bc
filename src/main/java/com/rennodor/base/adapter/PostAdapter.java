/*
 * Turns Response_PostViewList items into rows and reports taps on the share button, the like
 * button or the whole row through a single PostClickListener, with the tapped View telling them
 * apart. Holders attach their three listeners once at creation; onBindViewHolder refills text,
 * date, thumbnail and like icon on each reuse. The icon state comes from a DatabaseHelper lookup
 * keyed by getLogNo. The posts list is kept by reference, so the caller must notify the adapter
 * after changing it.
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
import com.rennodor.base.response.Response_PostViewList;

import java.util.ArrayList;

/**
 * Shows Response_PostViewList rows in the recycler_bloglist layout. Every row uses one view type,
 * and the like icon reflects whether the post is stored in DatabaseHelper.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public com.google.gson.Gson gson;

    // 전달데이터
    private ArrayList<Response_PostViewList> posts;
    private Context context;
    private DatabaseHelper store;

    private PostClickListener clickListener;
    public interface PostClickListener
    {
        void onItemClick(View view, int position, Response_PostViewList postViewList);
    }

    // 생성자
    public PostAdapter(Context context, DatabaseHelper store, ArrayList<Response_PostViewList> data, PostClickListener clickListener){
        this.posts = data;
        this.context = context;
        this.store = store;
        this.clickListener = clickListener;
        gson = new com.google.gson.Gson();
    }

    // item size
    @Override
    public int getItemCount(){
        try{
            // A null posts list throws NullPointerException here, which is caught so the adapter
            // reports zero rows.
            return posts.size();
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
        // Binding requires getAddDate to be a numeric string, because Long.parseLong has no
        // fallback here and a NumberFormatException would leave this method. getThumbnailCount
        // must be non-null: exactly "0" hides the image frame, while any other value, such as "3",
        // shows the frame with that text in the badge.
        if(holder instanceof PostViewHolder) {
            final PostViewHolder view = (PostViewHolder)holder;

            // 제목
            view.title.setText(Html.fromHtml(posts.get(position).getTitle()).toString());

            // 날자
            view.date.setText(AppUtils.formatTimestamp(Long.parseLong(posts.get(position).getAddDate())));

            // 내용
            view.content.setText(Html.fromHtml(posts.get(position).getContent()).toString());

            // 이미지가 있으면
            if(!posts.get(position).getThumbnailCount().equals("0")){

                // 이미지 액자 활성화
                view.imageFrame.setVisibility(View.VISIBLE);

                // 이미지 갯수
                view.pictureCount.setText(posts.get(position).getThumbnailCount());

                // 이미지
                try {
                    // Only an exception thrown while building the Glide request is caught here; it
                    // hides the frame so the row shows text only.
                    com.bumptech.glide.Glide
                            .with(context)
                            .load(posts.get(position).getThumbnailUrl())
                            .thumbnail(0.5f)
                            .into(view.thumbnail);
                }
                catch (Exception e){
                    // 이미지 액자 비활성화
                    view.imageFrame.setVisibility(View.GONE);
                }
            }

            // 이미지가 없으면
            else {
                // 이미지 액자 잠금
                view.imageFrame.setVisibility(View.GONE);
            }

            // 스크랩 리스트 확인
            String pidx = store.findItem("data", posts.get(position).getLogNo()).getPidx();

            // pidx가 없으면 off / 있으면 on
            view.likeButton.setImageResource(pidx == null ? R.mipmap.b_storage : R.mipmap.b_storage_on);
        }
    }

    // holder set
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds it; passing parent
        // still supplies the correct LayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloglist, parent, false);
        return new PostViewHolder(view);
    }

    // holder set
    private class PostViewHolder extends RecyclerView.ViewHolder{
        // 아이템 view 선언
        private TextView title;
        private ImageView thumbnail;
        private ImageView likeButton;
        private TextView date;
        private TextView content;
        private TextView pictureCount;
        private FrameLayout imageFrame;
        /**
         * Taps on this button go to the same listener as the row and the like button.
         */
        private ImageView shareButton;

        // 아이템 view 위젯맵핑
        public PostViewHolder(View view){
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
                    // A holder with no adapter position, for example one being removed, would make
                    // posts.get(-1) throw, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
                }
            });

            // 이벤트 등록
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
                }
            });

            // The position is read when the row is tapped, so it stays correct after items are
            // inserted or removed above.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
                }
            });
        }
    }

}
