package com.mivonia.consumerFrench.ui.favorites;

import com.mivonia.consumerFrench.common.CommonWebView;

/**
 * A favourite's web page, which FavResourcesFragment's Next reopens with the bundle it kept
 * ("commonUrl", "parent"): the common web page screen.
 */
public class FavoriteMedicalWebViewFragment extends CommonWebView {
}
