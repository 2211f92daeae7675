/*
 * Lists the signed-in user's delivery addresses and lets them be added, edited, deleted or picked.
 * initVariable fixes the mode from the intent, and getAddressList loads the list from the server.
 * That list is fetched again after a successful add, edit or delete rather than changed locally. A
 * row tap either returns the address to the caller or opens AddAddressActivity to edit it, and the
 * row's delete button asks for confirmation first. mPromptView shows the loading, empty and error
 * states, and its retry button reruns initData.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUserAddresses;
import com.ixtanix.worldtrip.model.entity.DeleteAddress;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.adapter.AddressAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

/**
 * 收货地址管理：列表、新增、编辑、删除。
 * <p/>
 * 选择模式（type为"选择"，或由确认地址页面带"from"打开）下，点击地址即返回RESULT_OK，
 * 地址作为Serializable的"contact"返回；管理模式下点击地址进入编辑。
 */
public class ManagerAddressActivity extends BaseActivity {

    /**
     * Request codes for AddAddressActivity; onActivityResult reloads on RESULT_OK from either one,
     * so it does not tell them apart.
     */
    private static final int REQUEST_ADD_ADDRESS = 1;
    private static final int REQUEST_EDIT_ADDRESS = 2;

    private RecyclerView mRecyclerViewAddress;
    private View mBtnAddAddress;
    private AddressAdapter mAddressAdapter;

    private boolean mIsPick;//是否是选择模式
    private String mCurAddressId;//当前选中的地址id

    /**
     * type sets the mode; null or any type other than PICK opens management unless a FROM extra is
     * present.
     */
    public static Intent getStartIntent(Context context, String type) {
        Intent intent = new Intent(context, ManagerAddressActivity.class);
        intent.putExtra(Constant.TYPE, type);
        return intent;
    }

    /**
     * addressId marks the address chosen before as the current one.
     */
    public static Intent getStartIntent(Context context, String type, String addressId) {
        Intent intent = getStartIntent(context, type);
        intent.putExtra(Constant.ADDRESS_ID, addressId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_address;
    }

    @Override
    protected void initVariable() {
        // Pick mode holds when type equals PICK or when any FROM extra is present, whatever its
        // value; for example type null with FROM set still picks.
        mIsPick = Constant.TypePageOperation.PICK.equals(getIntent().getStringExtra(Constant.TYPE))
                || getIntent().getStringExtra(Constant.FROM) != null;
        // Null when nothing was chosen before; it is handed to the adapter on every reload so the
        // mark is applied again.
        mCurAddressId = getIntent().getStringExtra(Constant.ADDRESS_ID);
        // Starts with no data; rows arrive only from getAddressList.
        mAddressAdapter = new AddressAdapter(null);
    }

    @Override
    protected void initView() {
        setTextTitle(mIsPick ? R.string.select_address : R.string.manager_address);
        mBtnAddAddress = findViewById(R.id.btn_add_address);
        mRecyclerViewAddress = (RecyclerView) findViewById(R.id.recyclerview_address);
        mRecyclerViewAddress.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAddress.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 2));
        mRecyclerViewAddress.setAdapter(mAddressAdapter);
    }

    @Override
    protected void initListener() {
        // Retry reruns initData, which shows the loading state again before fetching.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mBtnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new address shows only after onActivityResult sees RESULT_OK and fetches the
                // list again.
                startActivityForResult(AddAddressActivity.getStartIntent(ManagerAddressActivity.this, Constant.ADD), REQUEST_ADD_ADDRESS);
            }
        });

        mRecyclerViewAddress.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserAddresses address = (UserAddresses) adapter.getItem(position);
                if (mIsPick) {
                    Intent intent = new Intent();
                    // The whole address goes back as a Serializable extra under CONTACT; the
                    // caller must read it with the same key.
                    intent.putExtra(Constant.CONTACT, address);
                    setResult(RESULT_OK, intent);
                    doBack(null);
                } else {
                    // Editing hands the address itself to AddAddressActivity with UPDATE; the
                    // changed row appears after the reload on RESULT_OK.
                    startActivityForResult(AddAddressActivity.getStartIntent(ManagerAddressActivity.this, Constant.UPDATE, address), REQUEST_EDIT_ADDRESS);
                }
            }
        });

        mRecyclerViewAddress.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // btn_delete is the adapter's only child-click view.
                final UserAddresses address = (UserAddresses) adapter.getItem(position);
                // The address is read at tap time and held by the dialog callback, so the
                // confirmed delete targets the row that was tapped.
                DialogUtils.showTemplateAlertDialog(ManagerAddressActivity.this, true,
                        getString(R.string.delete_item_prompt), getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the id is sent; the row stays on screen until the reload
                                // that follows a successful delete.
                                deleteAddress(address.getId());
                            }
                        });
            }
        });
    }

    @Override
    protected void initData() {
        // The loading view shows only here, on first load and retry; reloads after returning or
        // deleting keep the current list visible until the reply.
        mPromptView.showLoading();
        getAddressList();
    }

    /**
     * An address added or edited is only shown after the list is fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or edit skips the network call.
        if (resultCode == RESULT_OK) {
            getAddressList();
        }
    }

    private void getAddressList() {
        // Needs a signed-in user, since getUserInfo() is dereferenced without a check.
        HttpUtils.getInstance().getUserService()
                .getAddressList(CustomApplication.getInstance().getUserInfo().getId())
                .compose(RxUtils.<ApiResultUserAddresses>applyAsyncSchedulers())
                .compose(this.<ApiResultUserAddresses>bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultUserAddresses>() {
                    @Override
                    public void onSuccess(ApiResultUserAddresses result) {
                        mPromptView.hidePrompt();
                        // The selected id goes in with every new data set, so the current address
                        // stays marked across reloads.
                        mAddressAdapter.setNewData(result.getUserAddresses(), mCurAddressId);
                        // The empty view covers both a null list from the server and an empty one.
                        if (mAddressAdapter.getData() == null || mAddressAdapter.getData().size() == 0) {
                            mPromptView.showEmptyView();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Any failure, including a reload after an edit or delete, replaces the
                        // list with the error view.
                        mPromptView.showErrorView();
                    }
                });
    }

    private void deleteAddress(String id) {
        getLoadingDialog().show();
        HttpUtils.getInstance().getUserService()
                .deleteAddress(id)
                .compose(RxUtils.<DeleteAddress>applyAsyncSchedulers())
                .compose(this.<DeleteAddress>bindUntilDestroy())
                .subscribe(new HttpObserver<DeleteAddress>() {
                    @Override
                    public void onSuccess(DeleteAddress result) {
                        getLoadingDialog().dismiss();
                        // The list is fetched again rather than the row removed locally, so it
                        // matches the server.
                        getAddressList();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure only the dialog closes; the list is left as it was.
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
