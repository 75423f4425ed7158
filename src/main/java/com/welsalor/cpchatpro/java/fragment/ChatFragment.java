/*
 * Builds one ChatLayout per fragment instance and returns that same view from every onCreateView,
 * so the layout and its messages outlive view recreation. For chats whose id starts with "ocg_",
 * typing @ opens GroupMemberSelectAtActivity with request code 1, and onActivityResult writes the
 * chosen member's name card and id back into the input line. The static registerKitControllers is
 * independent of any fragment: it installs the app's custom message renderers in the kit's global
 * listener manager. onDestroy calls exitChat on the layout.
 */
package com.welsalor.cpchatpro.java.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.event.ClickClearBtn;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.helper.AddGroupSuccessController;
import com.welsalor.cpchatpro.java.helper.AddManageTipMessageController;
import com.welsalor.cpchatpro.java.helper.ChangeGroupNameController;
import com.welsalor.cpchatpro.java.helper.ChatLayoutHelper;
import com.welsalor.cpchatpro.java.helper.ClearMsgController;
import com.welsalor.cpchatpro.java.helper.CreateGroupSuccessController;
import com.welsalor.cpchatpro.java.helper.CustomHelloController;
import com.welsalor.cpchatpro.java.helper.LocMapController;
import com.welsalor.cpchatpro.java.helper.LocalTipController;
import com.welsalor.cpchatpro.java.helper.MoveMasterTipMessageController;
import com.welsalor.cpchatpro.java.helper.NotFriController;
import com.welsalor.cpchatpro.java.helper.PubAccController;
import com.welsalor.cpchatpro.java.helper.RemoveGroupController;
import com.welsalor.cpchatpro.java.helper.RemoveManageTipMessageController;
import com.welsalor.cpchatpro.java.helper.RemoveMemberController;
import com.welsalor.cpchatpro.java.helper.UserProfileController;
import com.welsalor.cpchatpro.java.helper.VideoCallController;
import com.welsalor.cpchatpro.java.helper.VoiceCallController;
import com.welsalor.cpchatpro.kotlin.activity.group.GroupMemberSelectAtActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the chat UI kit's ChatLayout for the ChatInfo in the arguments ("chatInfo"): message list,
 * input bar and the app's "+" actions (ChatLayoutHelper). The layout is made when the fragment is
 * attached, so a host that commits with commitNow can set it up right away.
 */
public class ChatFragment extends Fragment {

    /**
     * Created once in onAttach and reused across onCreateView calls. It is null only before the
     * first attach, which is why addClearScreenAction checks it.
     */
    private ChatLayout mChatLayout;
    /**
     * The ChatInfo read from the arguments. It is null when there are no arguments or no
     * "chatInfo" entry, and then the layout stays unconfigured.
     */
    private ChatInfo mChatInfo;

    /**
     * Lets the kit draw the app's custom messages (tips, cards, locations, calls ...) in chats and
     * in conversation previews. AppContext.thirdSdkInit calls it at the app's start; registering
     * again changes nothing.
     */
    public static void registerKitControllers() {
        // Each controller is paired with its conversation controller, so a custom message gets
        // both its chat row and its conversation-list preview.
        TUIKitListenerManager manager = TUIKitListenerManager.getInstance();
        manager.addChatListener(new LocalTipController());
        manager.addConversationListener(new LocalTipController.HelloConversationController());
        manager.addChatListener(new CustomHelloController());
        manager.addConversationListener(new CustomHelloController.HelloConversationController());
        manager.addChatListener(new NotFriController());
        manager.addConversationListener(new NotFriController.HelloConversationController());
        manager.addChatListener(new LocMapController());
        manager.addConversationListener(new LocMapController.HelloConversationController());
        manager.addChatListener(new UserProfileController());
        manager.addConversationListener(new UserProfileController.HelloConversationController());
        manager.addChatListener(new PubAccController());
        manager.addConversationListener(new PubAccController.HelloConversationController());
        manager.addChatListener(new VoiceCallController());
        manager.addConversationListener(new VoiceCallController.HelloConversationController());
        manager.addChatListener(new VideoCallController());
        manager.addConversationListener(new VideoCallController.HelloConversationController());
        manager.addChatListener(new CreateGroupSuccessController());
        manager.addConversationListener(new CreateGroupSuccessController.HelloConversationController());
        manager.addChatListener(new AddGroupSuccessController());
        manager.addConversationListener(new AddGroupSuccessController.HelloConversationController());
        manager.addChatListener(new ChangeGroupNameController());
        manager.addConversationListener(new ChangeGroupNameController.HelloConversationController());
        manager.addChatListener(new AddManageTipMessageController());
        manager.addConversationListener(new AddManageTipMessageController.HelloConversationController());
        manager.addChatListener(new RemoveManageTipMessageController());
        manager.addConversationListener(new RemoveManageTipMessageController.HelloConversationController());
        manager.addChatListener(new MoveMasterTipMessageController());
        manager.addConversationListener(new MoveMasterTipMessageController.HelloConversationController());
        manager.addChatListener(new RemoveMemberController());
        manager.addConversationListener(new RemoveMemberController.HelloConversationController());
        manager.addChatListener(new RemoveGroupController());
        manager.addConversationListener(new RemoveGroupController.HelloConversationController());
        // Last: its view holder is made for any row type the others leave.
        manager.addChatListener(new ClearMsgController());
        manager.addConversationListener(new ClearMsgController.HelloConversationController());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // On a second attach the existing layout and its state are kept rather than rebuilt.
        if (mChatLayout != null) {
            return;
        }
        Bundle bundle = getArguments();
        // A missing bundle or key yields null, so every step below that needs ChatInfo is skipped
        // and a bare default layout remains.
        mChatInfo = bundle == null ? null : (ChatInfo) bundle.getSerializable("chatInfo");
        mChatLayout = new ChatLayout(context);
        mChatLayout.initDefault();
        if (mChatInfo != null) {
            mChatLayout.setChatInfo(mChatInfo);
            // The "+" panel: location, card, quick reply and, in one-to-one chats, calls.
            ChatLayoutHelper helper = new ChatLayoutHelper(requireActivity());
            // The helper gets the raw id, prefix included, even in one-to-one chats.
            helper.setGroupId(mChatInfo.getId());
            helper.customizeChatLayout(mChatLayout);
            // Only group ids get the @ picker; one-to-one chats never set this listener.
            if (mChatInfo.getId().startsWith("ocg_")) {
                // A typed "@" picks the group member to mention (result code 3).
                mChatLayout.getInputLayout().setStartActivityListener(new InputLayout.OnStartActivityListener() {
                    @Override
                    public void onStartGroupMemberSelectActivity() {
                        Intent intent = new Intent(getActivity(), GroupMemberSelectAtActivity.class);
                        // The picker gets the bare group id: for example "ocg_42" becomes "42".
                        // Calling the fragment's startActivityForResult rather than the activity's
                        // routes the result to onActivityResult below.
                        startActivityForResult(intent.putExtra("groupId", mChatInfo.getId().replace("ocg_", "")), 1);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 must match the one used to launch the picker. A result without data is
        // ignored.
        if (requestCode == 1 && resultCode == 3 && data != null) {
            // The name card and user id are read from the picker's extras; either is null if that
            // extra is missing.
            mChatLayout.getInputLayout().updateInputText(data.getStringExtra("user_namecard_select"), data.getStringExtra("user_id_select"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout instance is returned every time and may still have the old parent.
        // Adding a view that already has a parent throws, so it is detached first.
        if (mChatLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mChatLayout.getParent()).removeView(mChatLayout);
        }
        return mChatLayout;
    }

    /** Adds "清屏" to the "+" panel; a tap posts ClickClearBtn for the chat screen to act on. */
    public void addClearScreenAction() {
        // Before onAttach there is no layout, so the call does nothing; it has to come after the
        // fragment is attached.
        if (mChatLayout == null) {
            return;
        }
        InputMoreActionUnit unit = new InputMoreActionUnit();
        unit.setIconResId(R.drawable.input_clear_icon);
        unit.setTitleId(R.string.clearscreen_action);
        // unit.new is needed because OnActionClickListener is a non-static inner class and has to
        // be bound to this unit.
        unit.setOnClickListener(unit.new OnActionClickListener() {
            @Override
            public void onClick() {
                EventBus.getDefault().post(new ClickClearBtn());
            }
        });
        mChatLayout.getInputLayout().addAction(unit);
    }

    /**
     * Null before onAttach.
     */
    public ChatLayout getmChatLayout() {
        return mChatLayout;
    }

    /**
     * Null before onAttach, or when the arguments carried no chatInfo.
     */
    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed without ever being attached. exitChat runs
        // here rather than when the view is torn down, which matches the layout's lifetime.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }
}
