/*
 * Footer row of the package list; its WebView shows a fixed web page.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lorrero.genflix.R;

public class PackageFooterViewHolder extends RecyclerView.ViewHolder {
    View view;

    WebView webviewPackage;

    public PackageFooterViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        webviewPackage = (WebView) itemView.findViewById(R.id.footer_package_webview);
    }

    /**
     * loadUrl runs on every call, so the page reloads each time the footer is bound.
     */
    public void setUpToUI() {
        String appsURL = "https://streaming-app.example/features/apps";
        webviewPackage.loadUrl(appsURL);
    }

}
