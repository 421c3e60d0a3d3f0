/*
 * Supplies Glide's request-manager factory: every request manager Glide asks for is built as
 * MediaGlideRequestManager from the same Glide instance, lifecycle, tree node and context.
 * GeneratedAppGlideModuleImpl returns this factory from getRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.appsupport.mediapicker.glide.MediaGlideRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Builds the library's MediaGlideRequestManager wherever Glide creates a request manager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
      Context context) {
    return new MediaGlideRequestManager(glide, lifecycle, treeNode, context);
  }
}
