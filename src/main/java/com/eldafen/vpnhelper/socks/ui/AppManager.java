/*
 * Lists installed applications with a checkbox on each row showing whether that package is in
 * AppProxyManager's proxy list. Tapping a row adds or removes the package, which AppProxyManager
 * saves at once, and redraws only that row. Binding rows and handling clicks both read
 * AppProxyManager.Instance, so the screen creates the manager first if none exists.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.core.AppProxyManager;

import java.util.List;

/**
 * 选择走代理的应用：列出已安装的应用，勾选的保存到 AppProxyManager
 */
public class AppManager extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        if (AppProxyManager.Instance == null) {
            // The constructor stores itself in AppProxyManager.Instance, so the new object need
            // not be kept here.
            new AppProxyManager(this);
        }

        final PackageManager packageManager = getPackageManager();
        // Read once per screen creation with no flags, so apps installed while the screen is open
        // do not appear until it is recreated.
        final List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        RecyclerView rvApps = findViewById(R.id.rv_apps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        final BaseQuickAdapter<ApplicationInfo, BaseViewHolder> adapter = new BaseQuickAdapter<ApplicationInfo, BaseViewHolder>(R.layout.item_app, apps) {
            @Override
            protected void convert(BaseViewHolder helper, ApplicationInfo item) {
                // The checkbox is recomputed from the stored list at every bind, so after
                // notifyItemChanged the row matches AppProxyManager's current state.
                helper.setText(R.id.tv_app_name, item.loadLabel(packageManager))
                        .setText(R.id.tv_app_package, item.packageName)
                        .setChecked(R.id.cb_proxy, AppProxyManager.Instance.isAppProxy(item.packageName));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // position indexes the same list the adapter was given, so it names the tapped
                // app.
                String packageName = apps.get(position).packageName;
                if (AppProxyManager.Instance.isAppProxy(packageName)) {
                    AppProxyManager.Instance.removeProxyApp(packageName);
                } else {
                    AppProxyManager.Instance.addProxyApp(packageName);
                }
                // Rebinding just this row refreshes its checkbox without redrawing the rest of the
                // list.
                adapter.notifyItemChanged(position);
            }
        });
        rvApps.setAdapter(adapter);
        rvApps.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }
}
