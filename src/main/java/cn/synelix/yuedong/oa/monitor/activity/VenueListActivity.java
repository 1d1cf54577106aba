/*
 * Lists the staff member's venues in a three-column grid and lets the user go back or log in again
 * from the empty view. Staff id and token are read from shared preferences in initView and given
 * to both VenueAdapter and the request, so initView must run before getVenueList. A 403 response
 * sets isTokenFailure, which switches the empty-view button in onClick from closing the screen to
 * opening login.
 */
package cn.synelix.yuedong.oa.monitor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.monitor.adapter.VenueAdapter;
import cn.synelix.yuedong.oa.monitor.view.GridItemDecoration;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.entity.Venue;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.parser.VenueParser;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.sdk.view.EmptyRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VenueListActivity extends BaseActivity implements View.OnClickListener {
    private EmptyRecyclerView venueListView;
    /**
     * Starts as an empty list given to the adapter; it is replaced by the parsed list in onNext
     * and cleared on a 403.
     */
    private List<Venue> venueList;
    private VenueAdapter venueAdapter;
    private String staffId;
    private String token;
    private Button mEmptyButton;
    private TextView mEmptyText;
    private ImageView mEmptyImage;
    /**
     * Set only in onError on a 403, and read by onClick to choose the button's action.
     */
    private boolean isTokenFailure = false;//token是否失效

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_list);
        initView();
        getVenueList();
    }

    private void initView() {
        initToolBar(true, "视频监控");

        venueList = new ArrayList<>();

        staffId = SharedPreferencesHelper.getInstance().getStringValue("staffId");
        token = SharedPreferencesHelper.getInstance().getStringValue("token");
        venueListView = findViewById(R.id.venue_list);
        venueListView.setLayoutManager(new GridLayoutManager(this, 3));
        venueAdapter = new VenueAdapter(venueList);
        // The adapter gets the same staff id and token that the venue request uses.
        venueAdapter.setInfo(staffId, token);
        venueListView.setAdapter(venueAdapter);
        venueListView.addItemDecoration(new GridItemDecoration(2, 3));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.monitor_layout_empty_venues, null);
        mEmptyButton = emptyView.findViewById(R.id.emptybutton);
        // The activity handles the empty-view button itself; onClick tells it apart by its id.
        mEmptyButton.setOnClickListener(this);
        mEmptyText = emptyView.findViewById(R.id.emptytext);
        mEmptyImage = emptyView.findViewById(R.id.emptyimage);
        venueListView.setEmptyView(emptyView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getVenueList() {
        // Threading matches getDevices in MonitorDevicesListActivity: the request runs on IO,
        // results arrive on the main thread, and the trailing subscribeOn keeps showDialog on the
        // main thread.
        oaApiService.getVenues(staffId, token)
                .map(new ApiResponseFunc<VenueParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<VenueParser>(TAG) {
                    @Override
                    public void onNext(VenueParser venueParser) {
                        super.onNext(venueParser);
                        // The field is reassigned to the parsed list, so a later clear on a 403
                        // acts on the list last passed to refresh.
                        venueList = venueParser.getVenues();
                        venueAdapter.refresh(venueList);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        // On a 403 the list is emptied, the security message and icon are shown,
                        // and the flag is set. Other error codes only dismiss the dialog.
                        if (403 == responseThrowable.getCode()) {
                            venueList.clear();
                            venueAdapter.refresh(venueList);
                            mEmptyText.setText("你的帐号在其他设备上登录，如果这不是你的操作，你的密码已经泄漏，请联系管理员");
                            mEmptyImage.setImageResource(R.drawable.sdk_icon_security);
                            isTokenFailure = true;
                        }
                        // Runs for every error, after any 403 view update.
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.emptybutton) {
            // The flag chooses the button's action: after a 403 it opens login, otherwise it just
            // closes this screen.
            if (isTokenFailure) {
                Intent intent = new Intent();
                intent.setAction("cn.synelix.yuedong.oa.action");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("native://cn.synelix.yuedong.oa/login"));
                // The new, cleared task leaves no earlier activities behind the login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                finish();
            }
        }
    }
}
