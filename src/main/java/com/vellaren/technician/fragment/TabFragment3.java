/*
 * Places the EaseUI conversation list into R.id.containerlist and opens ChatActivity when a
 * conversation is tapped. The other party's avatar and nickname come from EaseUserUtils; if it has
 * no profile, the avatar is empty and the nickname is the conversation user name. This user's
 * details come from InitClass statics. A "CatMsgRefresh" WebViewEvent from the default EventBus
 * refreshes the list once it exists.
 */
package com.vellaren.technician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaren.base.BaseFragment;
import com.vellaren.chat.ui.ChatActivity;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.WebViewEvent;
import com.vellaren.utils.InitClass;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Tab3 messages
 * 
 */
public class TabFragment3 extends BaseFragment {
	static final String TAG = "TabFragment3";
	private EaseConversationListFragment conversationListFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered for the whole fragment lifetime. conversationListFragment is set only once
		// onCreateView has run; until then a refresh has no list to refresh.
		EventBus.getDefault().register(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tabfragment3, container, false);


		// 会话列表
		conversationListFragment = new EaseConversationListFragment();
		// The listener is set before the fragment transaction below commits, so the first taps are
		// already handled.
		conversationListFragment
				.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
					@Override
					public void onListItemClicked(EMConversation conversation) {
						// These defaults stay in place when EaseUserUtils finds no EaseUser for
						// the conversation.
						String toAvatar = "";
						String toNickname = conversation.getUserName();

						EaseUser user = EaseUserUtils
								.getUserInfo(conversation
										.getUserName());
						if (user != null) {
							toAvatar = user.getAvatar();
							toNickname = user.getNickname();
						}

						// userId is the conversation user name, which identifies the peer to
						// ChatActivity.
						startActivity(new Intent(getActivity(), ChatActivity.class)
								.putExtra("userId",
										conversation.getUserName())
								.putExtra("fromAvatar",
										InitClass.AVATAR)
								.putExtra(
										"fromNickname",
										InitClass.NICKNAME.isEmpty() ? InitClass.USERNAME
												: InitClass.NICKNAME)
								.putExtra("toAvatar",
										toAvatar)
								.putExtra("toNickname",
										toNickname));
					}
				});

		// The list goes through the activity's fragment manager, not a child manager, into
		// R.id.containerlist, in place of any list a former view put there.
		getActivity().getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.containerlist, conversationListFragment)
				.show(conversationListFragment).commit();
		
		return rootView;
	}

	/**
	 * Delivered on the main thread, so refresh touches the list's views from the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(WebViewEvent event) {
			Log.d("TabFragment3",
					"onEventMainThread:" + event.GetType() + event.GetData());
			if (conversationListFragment == null) return;
			// Both branches refresh on "CatMsgRefresh" whatever page the event names; every other
			// type is ignored.
			if (event.GetPageNmae().equals("TabFragment3")) {
				if (event.GetType().equals("CatMsgRefresh")) {
					conversationListFragment.refresh();
					
				}
			}else{
				if (event.GetType().equals("CatMsgRefresh")) {
					conversationListFragment.refresh();
				}
			}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; after this call the fragment gets no more events.
		EventBus.getDefault().unregister(this);

	}
}
