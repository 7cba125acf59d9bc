/*
 * A serializable callback that receives the URL a preview lookup found.
 */
package com.rennodor.base.util;

import java.io.Serializable;

public interface LinkPreviewCallback extends Serializable {
    public void onPreviewLoaded(String url);
}
