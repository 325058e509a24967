/*
 * Hosts the chat screen. It binds its views, creates a ChatPresenter that starts loading stored
 * messages at once, and shows what the presenter delivers in a RecyclerView through
 * MsgsRecyclerAdapter. The send button and the keyboard's send action both pass the typed text to
 * the presenter and clear the input. When the last adapter position is bound, the screen adds a
 * loading row and asks the presenter for the next page. Lifecycle calls are forwarded so the
 * presenter marks messages read on resume and releases its resources on destroy, while the static
 * LAUNCHED flag tracks whether the screen is open.
 */
package com.ut.eld.view.chat.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.Msg;
import com.ut.eld.services.ChatService;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.WrapContentLinearLayoutManager;
import com.ut.eld.view.chat.ChatContract;
import com.ut.eld.view.chat.presenter.ChatPresenter;

import java.util.List;

public class ChatActivity extends AbsActivity implements ChatContract.View {

    private static final String TAG = "ChatActivity";

    /**
     * Set in onCreateActivity and cleared by onBackPressed and onDestroy.
     */
    public static boolean LAUNCHED = false;

    @BindView(R.id.rec_view_chat)
    RecyclerView recViewChat;

    @BindView(R.id.edt_input)
    AppCompatEditText edtInput;

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @Nullable
    private ChatContract.Presenter presenter;
    @Nullable
    private MsgsRecyclerAdapter adapter;

    /**
     * No extras are passed; the screen reads everything it needs through the presenter.
     */
    public static void launch(@NonNull Context context) {
        context.startActivity(new Intent(context, ChatActivity.class));
    }

    @OnClick(R.id.ibtn_back)
    void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.ibtn_send)
    void sendClick() {
        if (presenter != null) {
            // The input is cleared even when the text was blank and the presenter ignored it.
            presenter.sendMsg(edtInput.getText().toString());
            edtInput.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        LAUNCHED = false;

        finish();
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreateActivity() {
        LAUNCHED = true;

        // Views must be bound before the presenter exists and before setupRecyclerView touches
        // recViewChat.
        ButterKnife.bind(this);
        // The constructor already starts a load. renderMsgs does nothing until setupRecyclerView
        // below has created the adapter.
        presenter = new ChatPresenter(this);

        tvToolbarTitle.setText(R.string.chat);

        setupRecyclerView();

        // Returning true for IME_ACTION_SEND consumes the action; any other action is left to
        // default handling.
        edtInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendClick();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // Each time the screen becomes visible, stored unread messages are marked read.
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cleared here so the flag resets when the activity is destroyed without the back
        // button.
        LAUNCHED = false;

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onNewMsg(@Nullable Intent intent) {
        if (presenter != null) {
            presenter.onNewMsg(intent);
        }
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@NonNull String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void renderMsgs(@NonNull List<Msg> msgs) {
        if (adapter != null) {
            // Removal of the loading row is posted to the UI thread, while refresh below runs
            // right away on the calling thread.
            runOnUiThread(() -> adapter.setLoading(false, recViewChat));

            // refresh returns true only when the adapter was empty. Only the first batch therefore
            // scrolls to the newest message, and later pages are appended without moving the list.
            final boolean hasNewMsgs = adapter.refresh(msgs);
            if (hasNewMsgs) {
                scrollToBottom();
            }
        }
    }

    @Override
    public void renderNewMsg(@NonNull Msg msg) {
        if (adapter != null) {
            adapter.renderNewMsg(msg);
            // Every new message scrolls the list to position 0, where it was inserted.
            scrollToBottom();
        }
    }

    @Override
    public void markMsgSent(@NonNull String msgId) {
        if (adapter != null) {
            adapter.onMsgSent(msgId);
        }
    }

    @Override
    public void syncNewMessage(@NonNull String senderId, @NonNull String recipientId) {
        // Both ids are ignored; starting ChatService is the whole sync request.
        ChatService.start(this);
    }

    private void setupRecyclerView() {

        adapter = new MsgsRecyclerAdapter();
        WrapContentLinearLayoutManager linearLayoutManager
                = new WrapContentLinearLayoutManager(
                this, RecyclerView.VERTICAL, true);
        recViewChat.setLayoutManager(linearLayoutManager);
        recViewChat.setAdapter(adapter);

        // Fired when the adapter binds its last position. A loading row is appended first, then
        // the next page is requested, and renderMsgs removes the row when the page arrives.
        adapter.setOnTopReachedListener(() -> {
            if (presenter != null) {
                if (adapter != null) {
                    adapter.setLoading(true, recViewChat);
                }
                presenter.getMsgs(true);
            }
        });
    }

    private void scrollToBottom() {
        if (adapter == null) {
            return;
        }

        int count = adapter.getItemCount();
        // Position 0 holds the newest message. A list of 12 items scrolls there smoothly, while
        // one of 200 jumps straight to it.
        if (count < 30) {
            recViewChat.smoothScrollToPosition(0);
        } else {
            recViewChat.scrollToPosition(0);
        }
    }
}
