/*
 * Shows the face-recognition event history for one camera: a face strip, a day strip and a paged
 * event list that open detail, member and settings screens. onCreateView looks up the camera named
 * by the host activity's ".src" extra, then builds the presenter, wires the three adapters in
 * initView and asks for today's events in initData. Every face or day click shows a shared
 * progress dialog and asks the presenter for events. The presenter is given this fragment as its
 * FamilyContact.IFragment, and these callbacks fill the adapters and close the dialog in
 * showCompleteReceiveDataView.
 */
package com.arcsoft.closeli.dhmain2.family;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity;
import com.arcsoft.closeli.dhmain2.family.adapter.DateListAdapter;
import com.arcsoft.closeli.dhmain2.family.adapter.EventListAdapter;
import com.arcsoft.closeli.dhmain2.family.adapter.FaceListAdapter;
import com.arcsoft.closeli.dhmain2.family.presenter.FamilyGoupPresenter;
import com.arcsoft.closeli.face.FaceDataManager;
import com.arcsoft.closeli.fragment.HomeFragment;
import com.arcsoft.closeli.servicepackage.ServicePackageExKt;
import com.arcsoft.closeli.ui.EmptyRecyclerView;
import com.arcsoft.closeli.utils.JumpUitl;
import com.arcsoft.closeli.utils.ProgressDialogVer;
import com.arcsoft.closeli.utils.SystemUtils;
import com.privarex.devicecomponents.CameraInfo;
import com.privarex.devicecomponents.DeviceManager;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;
import com.v2.clsdk.common.Logger2;

import java.util.Date;
import java.util.List;

import app.cloud.CloudManager;

public class FamilyGroupFragment extends HomeFragment implements FamilyContact.IFragment {

    /**
     * Upper limit for the count badge; larger counts are shown with a trailing plus.
     */
    private static int MAX_EVENT_COUNT = 99;//最大显示事件数
    private EventListAdapter mEventListAdapter;
    private TextView mEventTitle;
    private FaceListAdapter mFaceListAdapter;
    private EmptyRecyclerView mFaceListView;
    private CameraInfo mCameraInfo;
    private DateListAdapter mDateListAdapter;
    private RecyclerView mDateListView;
    private EmptyRecyclerView mEventListView;
    private FamilyContact.IPresenter mPresenter;
    private TextView mEventCount;
    /**
     * One dialog is reused across loads; null means none is showing and the next show builds a new
     * one.
     */
    private ProgressDialogVer loadingProgressCircle;
    private View mFamilyMemberBtn;
    private View mNoServiceLayout;
    private static String TAG = "FamilyGroupFragment";
    private TextView mAddToFamilyGroup;

    /**
     * Caps the badge text, e.g. 42 items gives "42" and 150 items gives "99+".
     */
    private String getEventCount() {
        int count = mEventListAdapter.getCurrentItemCount();
        if (count > MAX_EVENT_COUNT) {
            return MAX_EVENT_COUNT + "+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Nulling the field after dismiss makes the next showLoadingProgress create a fresh dialog
     * instead of reshowing this one.
     */
    private void hideLoadingProgress() {
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }

    /**
     * First load uses the current time and whatever person id the face adapter reports before any
     * face has been picked; it must run after initView has created the adapters.
     */
    private void initData() {
        showLoadingProgress();
        mPresenter.getFaceEvent(new Date().getTime(), mFaceListAdapter.getPersonId());
    }

    private void initView(View view) {
        view.findViewById(R.id.left_action_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        mFamilyMemberBtn = view.findViewById(R.id.right_action_iv);
        mFamilyMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the member screen for this camera's source id.
                Intent intent = new Intent(getActivity(), FamilyMemberActivity.class);
                intent.putExtra(".src", mCameraInfo.getSrcId());
                startActivity(intent);
            }
        });
        // Opens AI mode settings for this camera and channel, using the cloud token.
        view.findViewById(R.id.go_to_ai_mode_settings).setOnClickListener(v->{
            startActivity(JumpUitl.createSettingAiModeIntent(getActivity(),mCameraInfo.getSrcId(),mCameraInfo.getChannelNo(), CloudManager.getInstance().getToken()));
        });
        mNoServiceLayout = view.findViewById(R.id.no_service);
        mEventTitle = view.findViewById(R.id.all_event);
        mFaceListView = view.findViewById(R.id.face_list_view);
        mEventCount = view.findViewById(R.id.event_count);
        mAddToFamilyGroup = view.findViewById(R.id.add_to_family);
        // Opens family settings for the selected face with an empty name; the button is only made
        // visible for a stranger face in the face click handler.
        mAddToFamilyGroup.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(),FamilySettingsActivity.class);
            intent.putExtra(".FAMILY_PERSON_ID",mFaceListAdapter.getPersonId());
            intent.putExtra(".src",mCameraInfo.getSrcId());
            intent.putExtra(".FAMILY_PERSON_NAME","");
            startActivity(intent);
        });
        mFaceListView.setEmptyView(view.findViewById(R.id.empty_face_list));
        mFaceListAdapter = new FaceListAdapter(getContext());
        mFaceListAdapter.setOnItemClickListener(new FamilyContact.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skipped when the fragment is detached, since the titles need the activity's
                // strings.
                if (getActivity() == null) {
                    return;
                }
                // Index 0 is the all-faces entry and gets the generic title; other entries show
                // the selected person's name.
                if (position == 0) {
                    mEventTitle.setText(getActivity().getString(R.string.total_dynamics));
                } else {
                    mEventTitle.setText(getActivity().getString(R.string.face_dynamic_title, mFaceListAdapter.getPersonName()));
                }
                // The event adapter keeps the person id its list was loaded for, which the
                // data-change listener below compares against.
                mEventListAdapter.setPersonId(mFaceListAdapter.getPersonId());
                mAddToFamilyGroup.setVisibility(mFaceListAdapter.isStranger()?View.VISIBLE:View.GONE);
                showLoadingProgress();
                // Keeps the day chosen in the date strip, falling back to day index 0 if that
                // adapter does not exist yet.
                mPresenter.getFaceEvent(SystemUtils.getPassedDayTime(mDateListAdapter != null ? mDateListAdapter.getCurrentItem() : 0), mFaceListAdapter.getPersonId());
            }
        });
        // When new face data leaves the selected person different from the one the events belong
        // to, the strip jumps back to its first item so the two stay in step.
        mFaceListAdapter.setOnDataChangeListener(()-> {
            // The event adapter is created later in initView, so callbacks arriving before then
            // are ignored.
            if (mEventListAdapter == null) {
                return;
            }
            if (!mFaceListAdapter.getPersonId().equalsIgnoreCase(mEventListAdapter.getPersonId())) {
                mFaceListView.scrollToPosition(0);
                mFaceListAdapter.selectFistItem();
            }
        });
        mFaceListView.setAdapter(mFaceListAdapter);
        mDateListView = view.findViewById(R.id.event_date);
        // The number of days offered comes from the camera's DVR days in its service package.
        mDateListAdapter = new DateListAdapter(getContext(), ServicePackageExKt.getDvrDays(mCameraInfo));
        mDateListAdapter.setOnItemClickListener(new FamilyContact.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A new day starts the event list from the top, for the face that is currently
                // selected.
                mEventListView.scrollToPosition(0);
                showLoadingProgress();
                mPresenter.getFaceEvent(SystemUtils.getPassedDayTime(position), mFaceListAdapter.getPersonId());
            }
        });
        mDateListView.setAdapter(mDateListAdapter);
        mEventListView = view.findViewById(R.id.event_detail_list);
        mEventListView.setEmptyView(view.findViewById(R.id.layEmpty));
        mEventListAdapter = new EventListAdapter(getContext(), mCameraInfo);
        mEventListAdapter.setOnItemClickListener(new FamilyContact.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Opens the event detail screen with this camera's source and channel plus the
                // event's start time, end time and download server as region.
                EventInfo info = mEventListAdapter.getEventInfo(position);
                Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                intent.putExtra(".src", mCameraInfo.getSrcId());
                intent.putExtra(".CHANNEL_NO", mCameraInfo.getChannelNo());
                intent.putExtra(".starttime", info.getStartTime());
                intent.putExtra(".endtime", info.getEndTime());
                intent.putExtra(".region", info.getDownloadServer());
                mActivity.startActivity(intent);
            }
        });
        mEventListView.setAdapter(mEventListAdapter);
        mEventListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
             *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
             */
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Position is zero-based, so the pre-increment below makes it a count: with 20
                // rows and the last one visible, 19 becomes 20 and matches getItemCount.
                int lastVisibleItem = ((LinearLayoutManager) mEventListView.getLayoutManager()).findLastVisibleItemPosition();
                if (mEventListAdapter == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ++lastVisibleItem == mEventListAdapter.getItemCount()) {
                    // Guards against a second request while one is still pending.
                    if (!mEventListAdapter.isLoading()) { // if loading data completed
                        mEventListAdapter.setLoadState(2); // load more data
                        mEventListAdapter.notifyDataSetChanged();
                        // After a 500 ms delay the presenter fetches the next page for the face
                        // selected at that moment, giving the footer state set above time to be
                        // drawn.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.loadMoreFaceEvent(mFaceListAdapter.getPersonId());
                            }
                        }, 500);
                    }
                }
            }

        });
    }

    /**
     * Builds the dialog once and reshows it on later calls; it cannot be cancelled by the user and
     * only hideLoadingProgress closes it.
     */
    private void showLoadingProgress() {
        if (loadingProgressCircle == null) {
            ProgressDialogVer dialogVer = ProgressDialogVer.show(this.getContext(), null, getResources().getString(R.string.common_connecting_msg), true, true);
            loadingProgressCircle = dialogVer;
            // A NullPointerException while styling the dialog is only logged, and the dialog stays
            // stored in the field.
            try {
                dialogVer.setCancelable(false);
                loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim));
            } catch (NullPointerException e) {
                Logger2.log(TAG, "NullPointerException: " + e.getMessage());
            }
        } else {
            loadingProgressCircle.show();
        }
    }

    @Override
    public void loadMoreEventList(final List<EventInfo> newEvents) {
        mEventListAdapter.addData(newEvents);
        mEventListAdapter.setLoadState(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rooView = inflater.inflate(R.layout.family_group_fragment, container, false);
        // Channel -1 is passed for the lookup. If no camera matches, the host activity is closed
        // and no view is built, so initView and initData never run.
        String srcId = getActivity().getIntent().getStringExtra(".src");
        CameraInfo cameraInfo = DeviceManager.getInstance().getCameraInfo(srcId, -1);
        mCameraInfo = cameraInfo;
        if (cameraInfo == null) {
            getActivity().finish();
            return null;
        }
        // The presenter must exist before initView, because the listeners there and initData call
        // it.
        mPresenter = new FamilyGoupPresenter(cameraInfo, this);
        initView(rooView);
        initData();
        return rooView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingProgress();
        if (mCameraInfo != null) {
            FaceDataManager.getInstance().clearFaceListBySrcId(mCameraInfo.getSrcId());
        }
    }

    @Override
    public void onGetFaceIconCompleted() {
        mEventListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter == null || mCameraInfo == null) {
            return;
        }
        CameraInfo cameraInfo = DeviceManager.getInstance().getCameraInfo(mCameraInfo.getSrcId(), mCameraInfo.getChannelNo());
        if (cameraInfo == null) {
            return;
        }
        mCameraInfo = cameraInfo;
        mPresenter.updateCameraInfo(mCameraInfo);
        // The family face list is only fetched when the camera supports face recognition;
        // otherwise the no-service layout shows and the member button is hidden.
        if (mCameraInfo.isSupportFaceRecognition()) {
            mPresenter.getFamilyFaceList();
        }
        mNoServiceLayout.setVisibility(mCameraInfo.isSupportFaceRecognition() ? View.GONE : View.VISIBLE);
        mFamilyMemberBtn.setVisibility(mCameraInfo.isSupportFaceRecognition() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshFaceList(List<EventInfo> eventInfos) {
        if (eventInfos != null) {
            mEventListAdapter.setDatas(eventInfos);
        }
    }

    @Override
    public void showCompleteReceiveDataView() {
        mEventListAdapter.setLoadState(1);
        mEventListAdapter.notifyDataSetChanged();
        mEventCount.setVisibility(mFaceListAdapter.isStranger() && mEventListAdapter.getCurrentItemCount() > 0 ? View.VISIBLE : View.GONE);
        mEventCount.setText(getEventCount());
        hideLoadingProgress();
    }

    @Override
    public void updateFaceList(List<GetDeviceFaceResult.DataBean.FaceListBean> list) {
        mFaceListAdapter.setDatas(list);
    }
}
