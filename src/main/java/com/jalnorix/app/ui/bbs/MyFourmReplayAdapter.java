/*
 * Binds a list of forum replies into rows showing author, date, floor number, body, up to four
 * attached pictures, vote counts and a nested list of sub-comments. A body containing ".gif" or
 * "<img" is shown in a WebView. Any other body goes into a TextView through Html.fromHtml, with an
 * ImageGetter that maps face image sources to ExpressionUtil.Faces drawables. In both cases
 * imageFilter first strips the inline tags of attached non-gif pictures. Each floor's sub-comments
 * use a MyListAdapter cached in adapters by reply Id, so appended comments and the expanded state
 * outlive row recycling. Vote results come back through AdapterConnectionCallback, which writes
 * them into listComment and the row's views.
 */
package com.jalnorix.app.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.R;
import com.jalnorix.app.entity.Replay;
import com.jalnorix.app.entity.ReplyComment;
import com.jalnorix.app.entity.ResultResponse;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.ExpressionUtil;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;
import com.jalnorix.app.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lint's warning for setJavaScriptEnabled is suppressed; the only call in this class passes false.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyFourmReplayAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the replies, refilled by setList; the caller's list is never held.
     */
    private List<Replay> listComment = new ArrayList<Replay>();
    private Context context;
    private ReplayCallBack replayCallBack;

    /**
     * The same object as context, cast once so getView can hand vote wiring to the activity.
     */
    private ForumInfoActivity2 fActivity;

    /**
     * The context must be a ForumInfoActivity2, or the cast in the last line throws
     * ClassCastException.
     */
    public MyFourmReplayAdapter(Context context, List<Replay> list, String uid, ReplayCallBack replayCallBack) {
        this.context = context;
        this.setList(list, true);
        this.replayCallBack = replayCallBack;
        fActivity = (ForumInfoActivity2) context;
    }

    /**
     * A null list leaves the current contents in place. Otherwise the contents are replaced by the
     * given elements, so later changes to the caller's list are not seen.
     */
    public void setList(List<Replay> list, boolean isRefresh) {
        if (list != null) {
            listComment.clear();
            listComment.addAll(list);
        }
    }

    /**
     * Appends without notifying the list, so the caller must call notifyDataSetChanged for the row
     * to appear.
     */
    public void add(Replay data) {
        listComment.add(data);
    }


    @Override
    public int getCount() {
        // An empty list still reports one row so getView can draw the placeholder. For example, 0
        // replies gives 1 and 3 replies gives 3.
        return listComment.size() == 0 ? 1 : listComment.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads listComment directly, so it only holds when there are replies; the placeholder row
        // has no item behind it.
        return listComment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // the sub-reply lists by floor id, so a row never shows another floor's after the list changes
    public HashMap<String, MyListAdapter> adapters = new HashMap<String, MyListAdapter>();


    /**
     * Finds the floor's sub-comment adapter by reply Id. If that floor's row was never bound, no
     * adapter exists and the comment is not kept. When found, it also switches the floor to
     * expanded so the new comment shows even past the first two.
     */
    public void addComment(int position, ReplyComment replyComment) {
        String id = listComment.get(position).Id;
        if (adapters.containsKey(id)) {
            adapters.get(id).addComment(replyComment);
            adapters.get(id).setIsAllSee(true);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The placeholder is inflated fresh each time and gets no tag, which is what lets the
        // check below tell it apart from a comment row.
        if (listComment.size() == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_null, null);
            TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
            tvText.setText("暂时没人评论");
        } else {
            ViewHolder holder;
            // A recycled view without a tag is the placeholder, so a comment_item is inflated in
            // its place rather than reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
                holder = new ViewHolder();
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_user_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_auto_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_body = (TextView) convertView.findViewById(R.id.tv_body);
                holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
                holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
                holder.tv_gag = (TextView) convertView.findViewById(R.id.tv_gag);
                holder.img_replay = (ImageView) convertView.findViewById(R.id.tv_replay);
                holder.img_agree = (ImageView) convertView.findViewById(R.id.img_agree);
                holder.img_gag = (ImageView) convertView.findViewById(R.id.img_gag);
                holder.ll_images = (LinearLayout) convertView.findViewById(R.id.ll_images);
                holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
                holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
                holder.iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
                holder.iv_4 = (ImageView) convertView.findViewById(R.id.iv_4);

                holder.webview = (WebView) convertView.findViewById(R.id.webview);

                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_comments);
                holder.listView = (MyListView) convertView.findViewById(R.id.listview_comments);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Replay comment = listComment.get(position);
            // The adapter is built once per Id from the Comments list as it stands at first bind;
            // later binds reuse it, keeping added comments and the expanded state.
            if (!adapters.containsKey(comment.Id)) {
                MyListAdapter adapter = new MyListAdapter(comment.Comments);
                adapters.put(comment.Id, adapter);
            }
            // Recycled rows carry another floor's adapter, so the nested list is reconfigured and
            // given this floor's adapter on every bind.
            holder.listView.showFootView(false);
            holder.listView.showHeadView(false);
            holder.listView.setHaveScrollbar(false);
            holder.listView.setAdapter(adapters.get(comment.Id));

            // A tap on a sub-comment reports this reply together with the entry at the same index
            // in comment.Comments.
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positionChild, long id) {
                    if (comment.Comments != null) {
                        if (comment.Comments.size() > 0) {
                            replayCallBack.replayClick(position, view, comment, comment.Comments.get(positionChild));
                        }
                    }
                }
            });


            holder.img_replay.setBackgroundResource(R.drawable.icon_replay);
            holder.tv_name.setText(comment.Author.Nickname);
            // Shows only the first ten characters of LastUpdateTime, so the value must be at least
            // ten characters long.
            holder.tv_time.setText(comment.LastUpdateTime.substring(0, 10));
            if (StringUtils.isNotEmpty(comment.Body)) {
                // Picks the renderer. Markup with an img tag or a gif goes to the WebView;
                // anything else goes to the TextView.
                if (comment.Body.contains(".gif") || comment.Body.contains("<img")) {
                    // Wraps the body in a page that links app.css from the app's assets and gives
                    // the body the htmlbody class.
                    String css = "<html><head><link href=\"file:///android_asset/app.css\" rel=\"stylesheet\"></head><body class='htmlbody'>";
                    css += comment.Body;
                    // Images must be non-null here. Each attachment's inline tag is stripped so it
                    // only appears in the picture strip below.
                    for (String img : comment.Images) {
                        css = imageFilter(css, img);
                    }

                    css = css + "</body></html>";
                    holder.tv_body.setVisibility(View.GONE);
                    // JavaScript stays off in the row's WebView; the body is shown as static
                    // markup.
                    holder.webview.getSettings().setJavaScriptEnabled(false);
                    holder.webview.getSettings().setDefaultTextEncodingName("utf-8");
                    holder.webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // Colour 0 and alpha 0 make the WebView transparent so the row background
                    // shows through.
                    holder.webview.setBackgroundColor(0);
                    holder.webview.getBackground().setAlpha(0);
                    holder.webview.loadDataWithBaseURL(null, css, "text/html", "utf-8", null);
                    holder.webview.setVisibility(View.VISIBLE);
                    holder.webview.getSettings().setUserAgentString(AppConstants.USER_AGENT);

                } else {
                    String html = comment.Body;
                    for (String img : comment.Images) {
                        html = imageFilter(html, img);
                    }
                    // The ImageGetter is called once for each img source in the markup; a null
                    // return leaves that image without a drawable from this code.
                    holder.tv_body.setText(Html.fromHtml(html, new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            Drawable drawable = null;
                            try {
                                // the two digits before the file extension give the face number
                                int start = source.length() - 6;
                                int end = source.length() - 4;
                                // Worked example: a source ending in "07.gif" gives the substring
                                // "07", which parses to 7 and yields index 6.
                                int index = Integer.parseInt(source.substring(start, end)) - 1;
                                // Only indexes 0 to 83 are looked up in ExpressionUtil.Faces; any
                                // other number returns null.
                                if (index >= 0 && index < 84) {
                                    drawable = context.getResources().getDrawable(ExpressionUtil.Faces[index]);
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                }
                            } catch (NumberFormatException e) {
                                drawable = null;
                                e.printStackTrace();
                            } catch (Resources.NotFoundException e) {
                                drawable = null;
                                e.printStackTrace();
                            }
                            return drawable;
                        }
                    }, null));
                    holder.tv_body.setVisibility(View.VISIBLE);
                    holder.webview.setVisibility(View.GONE);
                }
            } else {
                // An empty body shows the floor name followed by fixed text in the TextView, and
                // hides the WebView.
                holder.tv_body.setVisibility(View.VISIBLE);
                holder.webview.setVisibility(View.GONE);
                holder.tv_body.setText(comment.FloorName + "内容已删除");
            }

            // Runs for both render paths, so the attachment strip is reset on every bind.
            addAccessoryImages(holder, comment.Images);
            holder.tv_agree.setText(comment.VoteGoodCount + "");
            holder.tv_gag.setText(comment.VoteBadCount + "");
            // Each call gets its own callback bound to this position and holder, used to update
            // the reply and the row when a vote result arrives.
            fActivity.doAgree(comment.VoteGoodCount, comment.Id, comment.UserVoteGood, holder.img_agree, new AdapterConnectionCallback(position, holder));
            fActivity.doGag(comment.VoteBadCount, comment.Id, comment.UserVoteBad, holder.img_gag, new AdapterConnectionCallback(position, holder));
            // Floor is shown one-based; Floor 0 shows "1#".
            holder.tv_floor.setText((comment.Floor + 1) + "#");
            // Loads the avatar URL into the recycled ImageView through Universal Image Loader.
            ImageLoader.getInstance().displayImage(comment.Author.Avatar, holder.img_icon);
            //评论
            holder.img_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null sub-comment tells the callback the reply targets the floor itself.
                    replayCallBack.replayClick(position, view, comment, null);
                }
            });

            holder.img_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return convertView;
    }

    /**
     * Returns html unchanged unless img occurs in it (ignoring case) and the image is not a gif.
     * In that case, cleanup and removal of the image's tag happen in one pass.
     */
    private String imageFilter(String html, String img) {
        // the image is looked for without regard to case; the text keeps its own
        String temp = html;
        String lower = html.toLowerCase(Locale.ENGLISH);
        String src = img.toLowerCase(Locale.ENGLISH);
        if (lower.contains(src)) {
            // Gif attachments are left inline; only other pictures move to the strip.
            if (!src.contains(".gif")) {
                // strips the note paragraph, white backgrounds and the inline tag of this image
                int imgStart = lower.indexOf("<img");
                // Finds the first img tag and its src, then replaces the attributes between them
                // with one space. For example, `<img class="x" src=` becomes `<img  src=`.
                // String.replace swaps every occurrence of that substring, not only the one found.
                int srcStart = lower.indexOf("src", imgStart);
                String temp2 = imgStart == -1 || srcStart == -1 ? temp : temp.replace(temp.substring(imgStart + 4, srcStart), " ");

                String noteStart = "<p class='note'>";
                // The note paragraph is cut from its opening tag through the first closing p tag
                // after it.
                int noteStartIndex = temp2.indexOf(noteStart);
                if (noteStartIndex != -1) {
                    int noteEndIndex = temp2.indexOf("</p>", noteStartIndex) + 4;
                    temp2 = temp2.replace(temp2.substring(noteStartIndex, noteEndIndex), " ");
                }
                // Empty paragraphs holding only a line break are dropped.
                temp2 = temp2.replace("<p><br/></p>", "");
                temp2 = temp2.replaceAll("background-color: rgb\\(255, 255, 255\\)", "");
                temp2 = temp2.replaceAll("background:white", "background:#eff3f4");


                // Looks for `<img src="` followed by the lower-cased source; the end index takes
                // the first "/>" after it, plus two to include that marker.
                int startIndex = temp2.toLowerCase(Locale.ENGLISH).indexOf("<img src=\"" + src);
                int endSrcIndex = temp2.indexOf("/>", startIndex) + 2;
                // temp takes the cleaned markup before the removal, so the cleanup is kept even if
                // the removal below fails.
                temp = temp2;
                // If the tag is not found, startIndex is -1 and substring throws. The exception is
                // caught and the cleaned markup is returned as is.
                try {
                    temp = temp.replace(temp.substring(startIndex, endSrcIndex), "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * Holds one comment row's view lookups, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView img_icon;
        TextView tv_name;
        TextView tv_time;
        TextView tv_body;
        TextView tv_floor;
        TextView tv_agree;
        TextView tv_gag;
        ImageView img_replay;
        ImageView img_agree;
        ImageView img_gag;
        LinearLayout layout;
        MyListView listView;
        LinearLayout ll_images;
        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        ImageView iv_4;
        WebView webview;

    }

    /**
     * All four slots are hidden first so a recycled row keeps none of another reply's pictures.
     */
    private void addAccessoryImages(ViewHolder holder, String[] images) {
        holder.iv_1.setVisibility(View.GONE);
        holder.iv_2.setVisibility(View.GONE);
        holder.iv_3.setVisibility(View.GONE);
        holder.iv_4.setVisibility(View.GONE);
        // A null or empty array hides the whole strip.
        if (images == null || images.length <= 0) {
            holder.ll_images.setVisibility(View.GONE);
        } else {
            holder.ll_images.setVisibility(View.VISIBLE);
            // i counts the pictures placed and j keeps the index in the array. For example,
            // [a.gif, b.png, c.png] puts b (j=1) in iv_1 and c (j=2) in iv_2.
            int i = 0;
            for (int j = 0; j < images.length; j++) {
                if (!images[j].endsWith(".gif")) {
                    // Only the first four non-gif pictures get a slot; further ones match no case
                    // and stay unshown.
                    switch (i) {
                        case 0:
                            ImageLoaderUtil.setImage(holder.iv_1, images[j], R.drawable.loadimage_default2);
                            holder.iv_1.setVisibility(View.VISIBLE);
                            setIvClickListener(holder.iv_1, j, images);
                            break;
                        case 1:
                            ImageLoaderUtil.setImage(holder.iv_2, images[j], R.drawable.loadimage_default2);
                            holder.iv_2.setVisibility(View.VISIBLE);
                            setIvClickListener(holder.iv_2, j, images);
                            break;
                        case 2:
                            ImageLoaderUtil.setImage(holder.iv_3, images[j], R.drawable.loadimage_default2);
                            holder.iv_3.setVisibility(View.VISIBLE);
                            setIvClickListener(holder.iv_3, j, images);
                            break;
                        case 3:
                            ImageLoaderUtil.setImage(holder.iv_4, images[j], R.drawable.loadimage_default2);
                            holder.iv_4.setVisibility(View.VISIBLE);
                            setIvClickListener(holder.iv_4, j, images);
                            break;
                    }
                    if (i > 3) {
                        break;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * The full array and this picture's index go into the view's tag, so the one shared listener
     * can tell which picture was tapped.
     */
    private void setIvClickListener(ImageView iv, int position, String[] images) {
        TagClass tagClass = new TagClass();
        tagClass.images = images;
        tagClass.position = position;
        iv.setTag(tagClass);
        iv.setOnClickListener(ivClickListener);
    }


    /**
     * Tag payload for an attachment ImageView: the reply's picture list and the tapped picture's
     * index in it.
     */
    class TagClass {
        String[] images;
        int position;
    }

    /**
     * A single listener shared by all attachment views; it reads the TagClass set by
     * setIvClickListener.
     */
    private View.OnClickListener ivClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TagClass tagClass = (TagClass) v.getTag();
        }
    };

    /**
     * comment is null when the floor's own reply icon is tapped, and is the tapped sub-comment
     * otherwise.
     */
    public interface ReplayCallBack {
        void replayClick(int position, View view, Replay replay, ReplyComment comment);
    }

    /**
     * One floor's sub-comments, showing the first two until expanded. Because the instance is
     * cached per floor, its state persists across rebinding.
     */
    class MyListAdapter extends BaseAdapter {
        public List<ReplyComment> comments = new ArrayList<ReplyComment>();
        /**
         * When false, getCount caps the rows at two; the footer row and addComment flip it.
         */
        public boolean isAllSee = false;

        public MyListAdapter(List<ReplyComment> list) {
            this.setList(list);
        }

        public void setIsAllSee(boolean isAllSee) {
            this.isAllSee = isAllSee;
        }

        /**
         * Clears first; a null list leaves the adapter empty.
         */
        public void setList(List<ReplyComment> list) {
            comments.clear();
            if (list != null) {
                comments.addAll(list);
            }
        }

        public void addComment(ReplyComment replyCommen) {
            // Appends without notifying this inner adapter.
            if (comments != null) {
                comments.add(replyCommen);
            }
        }


        @Override
        public int getCount() {
            // Examples: 5 comments collapsed gives 2 and expanded gives 5; 1 comment gives 1
            // either way.
            if (isAllSee) {
                return comments.size();
            } else if (comments.size() <= 2) {
                return comments.size();
            } else {
                return 2;
            }
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewChild holder;
            // Only one layout is inflated here, so any recycled view has a ViewChild tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_item, null);
                holder = new ViewChild();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
                holder.tv_replay_name = (TextView) convertView.findViewById(R.id.tv_replay_name);
                holder.layout = (TextView) convertView.findViewById(R.id.layout_footview);
                convertView.setTag(holder);
            } else {
                holder = (ViewChild) convertView.getTag();
            }
            // The footer label reflects the current state, switching between two fixed texts.
            if (isAllSee) {
                holder.layout.setText("点击收起");
            } else {
                holder.layout.setText("查看所有");
            }
            ReplyComment reply = comments.get(position);

            // Both reply-to views are hidden first so a recycled row does not keep an earlier
            // row's target; they are shown only when ReplyTo is set.
            holder.tv_huifu.setVisibility(View.GONE);
            holder.tv_replay_name.setVisibility(View.GONE);
            if (reply.ReplyTo != null) {
                holder.tv_huifu.setVisibility(View.VISIBLE);
                holder.tv_replay_name.setVisibility(View.VISIBLE);
                holder.tv_replay_name.setText(reply.ReplyTo.Nickname);
            }


            // The footer shows only on the last visible row, and only when there are more than two
            // comments. For example, 5 comments show it on row 1 when collapsed and on row 4 when
            // expanded.
            holder.layout.setVisibility(View.GONE);
            if (comments.size() > 2) {
                if (position == getCount() - 1) {
                    holder.layout.setVisibility(View.VISIBLE);
                }
            }

            holder.tv_name.setText(reply.CommentBy.Nickname);
            // Uses the same face lookup as the floor body: two digits before a four-character
            // extension, with indexes 0 to 83.
            holder.tv_content.setText(Html.fromHtml(reply.Body, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        int start = source.length() - 6;
                        int end = source.length() - 4;
                        int index = Integer.parseInt(source.substring(start, end)) - 1;

                        if (index >= 0 && index < 84) {
                            drawable = context.getResources().getDrawable(ExpressionUtil.Faces[index]);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                    } catch (NumberFormatException e) {
                        drawable = null;
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        drawable = null;
                        e.printStackTrace();
                    }
                    return drawable;
                }
            }, null));

            // Tapping the footer flips the state and redraws the nested list with either two rows
            // or all of them.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAllSee = !isAllSee;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    /**
     * Holds one sub-comment row's views; layout is the footer TextView that expands or collapses
     * the list.
     */
    static class ViewChild {
        TextView tv_name;
        TextView tv_content;
        TextView tv_huifu;
        TextView tv_replay_name;
        TextView layout;
    }

    /**
     * The flag is passed to setList's isRefresh parameter. The rows are rebuilt from the same
     * replies, and the cached sub-comment adapters are kept.
     */
    public void notifyAdapter(boolean isAllSee) {
        // a copy: setList clears listComment before it adds from the list it is given
        setList(new ArrayList<Replay>(listComment), isAllSee);
        this.notifyDataSetChanged();
    }

    /**
     * Receives a vote result for the row bound at position and updates both the reply in
     * listComment and the row's views.
     */
    class AdapterConnectionCallback implements ForumInfoActivity2.AgreeCallback {
        @Override
        public void Result(ResultResponse res) {

            // A null response shows a failure toast and leaves the model unchanged.
            if (res == null) {
                UiUtils.toast(context, "操作失败");
            } else {

                // A response that is not Ok changes nothing.
                if (res.Ok) {
                    // position is the index captured at bind time, so the result goes to whichever
                    // reply sits at that index when it arrives.
                    listComment.get(position).UserVoteGood = res.Result.UserVoteGood;
                    listComment.get(position).UserVoteBad = res.Result.UserVoteBad;
                    listComment.get(position).VoteBadCount = res.Result.VoteBadCount;
                    listComment.get(position).VoteGoodCount = res.Result.VoteGoodCount;

                    // Each icon is chosen from the user's vote flag in the result; the counts come
                    // from the same result.
                    holder.img_agree.setBackgroundResource(res.Result.UserVoteGood ? R.drawable.icon_is_agree : R.drawable.icon_agree);
                    holder.img_gag.setBackgroundResource(res.Result.UserVoteBad ? R.drawable.icon_is_down : R.drawable.icon_down);
                    holder.tv_agree.setText(res.Result.VoteGoodCount + "");
                    holder.tv_gag.setText(res.Result.VoteBadCount + "");
                    // Rebinding calls doAgree and doGag again with the updated counts and flags.
                    notifyDataSetChanged();
                }

            }
        }

        /**
         * The row index and view holder captured when the callback was created in getView.
         */
        int position;
        ViewHolder holder;

        public AdapterConnectionCallback(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }
    }
}
