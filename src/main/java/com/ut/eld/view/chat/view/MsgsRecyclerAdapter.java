/*
 * Holds the chat messages shown by the RecyclerView, with the newest at position 0. Live messages
 * are inserted at the front and loaded batches are appended at the end. While a page is fetched, a
 * single placeholder message with a sentinel id sits at the end as a loading row. Each position's
 * view type comes from that sentinel or from Msg.isMe and selects the driver, sender or loading
 * layout. Binding a message holder at the last position notifies the OnTopReachedListener, which
 * drives paging, and sent ids clear needSync so the status reads sent.
 */
package com.ut.eld.view.chat.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ut.eld.R;
import com.ut.eld.api.model.Msg;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class MsgsRecyclerAdapter extends RecyclerView.Adapter<MsgsRecyclerAdapter.AbsMsgHolder> {

    private static final String TAG = "MsgsRecyclerAdapter";

    private static final int ME = 1;
    private static final int SAFETY = 2;
    private static final int LOADING = 3;

    /**
     * Any message carrying this id is treated as the loading row, whatever else it holds.
     */
    private static final String LOADING_ID = "LOADING";

    @NonNull
    private List<Msg> msgList = new ArrayList<>();
    @Nullable
    private OnTopReachedListener listener;

    /**
     * One shared placeholder, added and removed by setLoading.
     */
    private final Msg loadingMsg;

    MsgsRecyclerAdapter() {
        // on loading
        loadingMsg = new Msg();
        loadingMsg.setId(LOADING_ID);
    }

    public void setOnTopReachedListener(@Nonnull OnTopReachedListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean state, RecyclerView recyclerView) {
        // Does nothing on an empty list, so no loading row appears before the first batch.
        if (getItemCount() > 0) {
            if (state) {
                msgList.add(loadingMsg);
                // The item is added now, but the insert notice is posted. The request comes from
                // bind during layout, and RecyclerView rejects change notices while it is
                // computing a layout.
                recyclerView
                        .post(() -> notifyItemInserted(msgList.size() - 1));
            } else {
                // Removes whatever item is last. For example, 20 messages plus the loading row at
                // index 20 go back to 20 messages.
                int position = msgList.size() - 1;
                msgList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public boolean refresh(@NonNull List<Msg> newList) {
        // An empty batch changes nothing and returns false.
        if (newList.isEmpty()) {
            return false;
        }

        if (msgList.isEmpty()) {
            msgList.addAll(newList);
            notifyDataSetChanged();
            return true;
        } else {
            final int before = msgList.size();
            // Items already present by Msg.equals are skipped. Because msgList grows as the loop
            // runs, duplicates inside newList are also added only once. With 20 shown and a batch
            // of 20 that holds 5 known ones, 15 are appended at positions 20 to 34 and the range
            // (20, 15) is notified.
            for (int i = 0; i < newList.size(); i++) {
                Msg newMsg = newList.get(i);
                if (!msgList.contains(newMsg)) {
                    msgList.add(newMsg);
                }
            }

            final int after = msgList.size();
            notifyItemRangeInserted(before, after - before);

            // Appended pages return false so the caller does not scroll.
            return false;
        }
    }

    void renderNewMsg(@NonNull Msg msg) {
        msgList.add(0, msg);
        this.notifyItemInserted(0);
    }

    void onMsgSent(String id) {
        // Scans the whole list and updates every message with this id; TextUtils.equals also
        // matches a null id to null ids.
        for (int i = 0; i < msgList.size(); i++) {
            Msg msg = msgList.get(i);
            if (msg != null) {
                if (TextUtils.equals(msg.getId(), id)) {
                    msg.setNeedSync(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Nonnull
    @Override
    public AbsMsgHolder onCreateViewHolder(@Nonnull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ME:
                return new SelfHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_driver, parent, false));
            case LOADING:
                return new LoadingHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false));
            // SAFETY shares the default branch, so any other view type, including the 0 returned
            // for an out-of-range position, gets the sender layout.
            case SAFETY:

            default:
                return new SafetyHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_safety, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@Nonnull AbsMsgHolder holder, int position) {
        Msg msg = getItem(position);

        // TODO: maybe should be for each instance of holder class
        if (holder instanceof SafetyHolder
                || holder instanceof SelfHolder) {
            holder.bind(msg);
        }
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Msg msg = getItem(position);
        if (msg != null) {
            if (TextUtils.equals(msg.getId(), LOADING_ID)) {
                return LOADING;
            }

            return msg.isMe() ? ME : SAFETY;
        }
        // Reached only for a position past the end.
        return super.getItemViewType(position);
    }

    @Nullable
    private Msg getItem(int position) {
        // A position past the end yields null instead of throwing.
        if (position < msgList.size()) {
            return msgList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Inner rather than static, so bind can read listener and the adapter's item count.
     */
    abstract class AbsMsgHolder extends RecyclerView.ViewHolder {

        private static final String MSG_TIME_PATTERN = "MM.dd.yyyy h:mm:ss a";

        // Optional: not every item layout contains these views
        @Nullable
        @BindView(R.id.tv_message_body)
        TextView tvMsgsText;
        @Nullable
        @BindView(R.id.tv_date_and_time)
        TextView tvTime;
        @Nullable
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @Nullable
        @BindView(R.id.bubble_view)
        View bubbleView;

        AbsMsgHolder(@NonNull View itemView, boolean me) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (bubbleView == null) {
                return;
            }

            Drawable background = bubbleView.getBackground();
            if (background != null) {
                // The bubble is tinted once, when the holder is built: true selects colorChatMyMsg
                // and false selects colorChatSender.
                int color = me
                        ? getCompatColor(R.color.colorChatMyMsg)
                        : getCompatColor(R.color.colorChatSender);

                bubbleView.setBackground(tintDrawable(
                        background,
                        ColorStateList.valueOf(color)));
            }
        }

        public void bind(@Nullable Msg msg) {
            if (msg == null) {
                return;
            }

            // The last position holds the oldest loaded message. Every bind there, rebinds
            // included, calls the listener again.
            if (getAdapterPosition() == MsgsRecyclerAdapter.this
                    .getItemCount() - 1) {
                Logger.d(TAG, "bind :: reached TOP");
                if (listener != null) {
                    listener.onTopReached();
                }
            }

            boolean me = msg.isMe();

            if (tvTime != null) {
                tvTime.setText(getTimeAndUseNameString(msg));
            }

            if (tvMsgsText != null) {
                tvMsgsText.setText(msg.getText());
            }

            if (tvStatus != null) {
                String statusText;
                // Own messages read sending while needSync is true and sent after onMsgSent; other
                // senders' messages always read seen.
                if (me) {
                    statusText = msg.realmGet$needSync()
                            ? "sending"
                            : "sent";
                } else {
                    statusText = "seen";
                }
                tvStatus.setText(statusText);
            }
        }

        @ColorInt
        private int getCompatColor(int color) {
            return ContextCompat.getColor(itemView.getContext(), color);
        }

        @NonNull
        private String getTimeAndUseNameString(@NonNull Msg msg) {
            // The sender name, a bar, then the time from Msg.getHomeTerminalFormattedTime using
            // MSG_TIME_PATTERN: month.day.year, a 12-hour clock with seconds, and AM or PM.
            return msg.getSender() + " | "
                    + msg.getHomeTerminalFormattedTime(MSG_TIME_PATTERN);
        }

        Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
            // The tint goes on the wrapped drawable, so the caller must set the returned drawable
            // as the background.
            final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

            DrawableCompat.setTintList(wrappedDrawable, colorStateList);

            return wrappedDrawable;
        }
    }

    class LoadingHolder extends AbsMsgHolder {

        LoadingHolder(@NonNull View itemView) {
            // Passes false, so a bubble in the loading layout, if it has one, would get the sender
            // colour.
            super(itemView, false);
        }
    }

    class SafetyHolder extends AbsMsgHolder {

        SafetyHolder(View itemView) {
            super(itemView, false);
            ButterKnife.bind(this, itemView);
        }
    }

    class SelfHolder extends AbsMsgHolder {

        SelfHolder(View itemView) {
            // Passes true so the bubble gets the own-message colour.
            super(itemView, true);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called from AbsMsgHolder.bind whenever the last position is bound; ChatActivity uses it to
     * request the next page.
     */
    public interface OnTopReachedListener {
        void onTopReached();
    }
}
