// Stand-in for the chat UI kit's input bar (the kit is not served): a text field, a send button and a "+" panel with
// the kit's album entry (pictures and videos, through the image picker stand-in) and the actions the app adds
// (location, card, quick reply, calls ...); what is sent goes to the message handler.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class InputLayout extends LinearLayout {

    private final List<InputMoreActionUnit> mInputMoreActionList = new ArrayList<>();
    private EditText mTextInput;
    private TextView mMoreButton;
    private Button mSendButton;
    private GridLayout mInputMoreLayout;
    private MessageHandler mMessageHandler;
    private OnStartActivityListener mStartActivityListener;
    private final List<String> mAtUserList = new ArrayList<>();
    private boolean controllerActionsAdded;
    private final InputMoreActionUnit albumAction = new InputMoreActionUnit();

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The kit's input bar also offers voice and emoji input; this stub builds only a text field, a
     * send button and the "+" panel.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F7F7F7"));
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);

        mTextInput = new EditText(getContext());
        mTextInput.setId(R.id.chat_message_input);
        mTextInput.setHint("发消息");
        mTextInput.setTextSize(15);
        mTextInput.setMaxLines(4);
        mTextInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mTextInput.setBackgroundColor(Color.WHITE);
        mTextInput.setPadding(pad, pad, pad, pad);
        bar.addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mMoreButton = new TextView(getContext());
        mMoreButton.setId(R.id.more_btn);
        mMoreButton.setText("+");
        mMoreButton.setTextSize(24);
        mMoreButton.setGravity(Gravity.CENTER);
        mMoreButton.setTextColor(Color.parseColor("#1F1F1F"));
        mMoreButton.setVisibility(GONE);
        LayoutParams moreParams = new LayoutParams((int) (40 * density), (int) (40 * density));
        moreParams.leftMargin = pad;
        bar.addView(mMoreButton, moreParams);

        mSendButton = new Button(getContext());
        mSendButton.setId(R.id.send_btn);
        mSendButton.setText("发送");
        mSendButton.setEnabled(false);
        LayoutParams sendParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendParams.leftMargin = pad;
        bar.addView(mSendButton, sendParams);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInputMoreLayout = new GridLayout(getContext());
        mInputMoreLayout.setId(R.id.more_groups);
        mInputMoreLayout.setColumnCount(4);
        mInputMoreLayout.setPadding(pad, pad, pad, pad);
        mInputMoreLayout.setVisibility(GONE);
        addView(mInputMoreLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed "@" asks the chat for the member to mention.
                if (count == 1 && s.charAt(start) == '@' && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        albumAction.setIconResId(R.drawable.ic_more_picture);
        albumAction.setTitleId(R.string.picture_extra);
        albumAction.setOnClickListener(albumAction.new OnActionClickListener() {
            @Override
            public void onClick() {
                pickMedia();
            }
        });
        mMoreButton.setVisibility(VISIBLE);
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputMoreLayout.getVisibility() == VISIBLE) {
                    hideInputMoreLayout();
                } else {
                    showInputMoreLayout();
                }
            }
        });
    }

    /** Sends the typed text (blank text is not sent) and empties the field. */
    public void sendText() {
        String text = mTextInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        mTextInput.setText("");
        MessageInfo info = mAtUserList.isEmpty() ? MessageInfoUtil.buildTextMessage(text)
                : MessageInfoUtil.buildTextAtMessage(new ArrayList<>(mAtUserList), text);
        mAtUserList.clear();
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(info);
        }
    }

    /** Who picks the member for a typed "@" (group chats). */
    public void setStartActivityListener(OnStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /** The picked member: their name goes after the typed "@", their id into the message's mentions. */
    public void updateInputText(String names, String ids) {
        int at = mTextInput.getSelectionStart();
        mTextInput.getText().insert(at < 0 ? mTextInput.length() : at, names + " ");
        mAtUserList.add(ids);
    }

    public interface OnStartActivityListener {
        void onStartGroupMemberSelectActivity();
    }

    /** Who sends what the user typed; the chat layout sets itself, an app may take over. */
    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public EditText getInputText() {
        return mTextInput;
    }

    /** Adds an entry to the "+" panel. */
    public void addAction(InputMoreActionUnit action) {
        if (action == null || mInputMoreActionList.contains(action)) {
            return;
        }
        mInputMoreActionList.add(action);
        mMoreButton.setVisibility(VISIBLE);
        if (mInputMoreLayout.getVisibility() == VISIBLE) {
            buildMorePanel();
        }
    }

    public void showInputMoreLayout() {
        addControllerActions();
        buildMorePanel();
        mInputMoreLayout.setVisibility(VISIBLE);
    }

    public void hideInputMoreLayout() {
        mInputMoreLayout.setVisibility(GONE);
    }

    private void addControllerActions() {
        if (controllerActionsAdded) {
            return;
        }
        controllerActionsAdded = true;
        for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            List<IBaseAction> actions = listener.onRegisterMoreActions();
            if (actions == null) {
                continue;
            }
            for (IBaseAction action : actions) {
                if (action instanceof InputMoreActionUnit && !mInputMoreActionList.contains(action)) {
                    mInputMoreActionList.add((InputMoreActionUnit) action);
                }
            }
        }
    }

    private void buildMorePanel() {
        mInputMoreLayout.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int cell = getResources().getDisplayMetrics().widthPixels / 4 - (int) (8 * density);
        List<InputMoreActionUnit> units = new ArrayList<>();
        // The album is the only entry built in here; the kit's own panel also brings its camera,
        // video recording and file entries.
        units.add(albumAction);
        units.addAll(mInputMoreActionList);
        for (final InputMoreActionUnit unit : units) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (8 * density);
            item.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(getContext());
            if (unit.getIconResId() != 0) {
                icon.setImageResource(unit.getIconResId());
            }
            item.addView(icon, new LayoutParams((int) (56 * density), (int) (56 * density)));
            TextView title = new TextView(getContext());
            if (unit.getTitleId() != 0) {
                title.setText(unit.getTitleId());
            }
            title.setTextSize(12);
            title.setTextColor(Color.parseColor("#5C5C5C"));
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unit.getOnClickListener() != null) {
                        unit.getOnClickListener().onClick();
                    }
                    hideInputMoreLayout();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cell;
            mInputMoreLayout.addView(item, params);
        }
    }

    /** Sends a message the input bar built. */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    /** The album: each picked picture or video goes out as its own message. */
    private void pickMedia() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ImagePicker.withMulti(new AlbumPresenter())
                .mimeTypes(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.WEBP, MimeType.MP4))
                .setMaxCount(9)
                .pick((Activity) getContext(), new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        for (ImageItem item : items) {
                            MessageInfo info = MimeType.MP4.toString().equals(item.mimeType)
                                    ? videoMessage(item.path) : MessageInfoUtil.buildImageMessage(item.path);
                            if (mMessageHandler != null) {
                                mMessageHandler.sendMessage(info);
                            }
                        }
                    }
                });
    }

    /** The video's first frame (in the app's cache) is its snapshot; without one the row shows none. */
    private MessageInfo videoMessage(String path) {
        String snapshot = "";
        long duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = ms == null ? 0 : Long.parseLong(ms);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                File file = new File(getContext().getCacheDir(), "snapshot" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                snapshot = file.getPath();
                width = frame.getWidth();
                height = frame.getHeight();
            }
        } catch (Exception e) {
            // Not a readable video here: it is sent without snapshot and duration.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return MessageInfoUtil.buildVideoMessage(snapshot, path, width, height, duration);
    }

    /** How the album shows the pictures: thumbnails by Glide, the picker's own behaviour otherwise. */
    private static class AlbumPresenter implements IPickerPresenter {
        @Override
        public void displayImage(View view, ImageItem item, int size, boolean fullScreen) {
            if (view instanceof ImageView) {
                Glide.with(view.getContext()).load(item.path).into((ImageView) view);
            }
        }

        @Override
        public PickerUiConfig getUiConfig(Context context) {
            return null;
        }

        @Override
        public void tip(Context context, String msg) {
            ToastUtil.toastShortMessage(msg);
        }

        @Override
        public void overMaxCountTip(Context context, int maxCount) {
            ToastUtil.toastShortMessage("最多选择" + maxCount + "个文件");
        }

        @Override
        public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum progressSceneEnum) {
            return null;
        }

        @Override
        public boolean interceptCameraClick(Activity activity, ICameraExecutor cameraExecutor) {
            return false;
        }

        @Override
        public boolean interceptItemClick(Activity activity, ImageItem imageItem, ArrayList<ImageItem> selectImageList,
                                          ArrayList<ImageItem> allSetImageList, BaseSelectConfig selectConfig,
                                          PickerItemAdapter adapter, boolean isUpperLimit, IReloadExecutor reloadExecutor) {
            return false;
        }

        @Override
        public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> selectedList) {
            return false;
        }

        @Override
        public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectedList, BaseSelectConfig selectConfig) {
            return false;
        }
    }
}
