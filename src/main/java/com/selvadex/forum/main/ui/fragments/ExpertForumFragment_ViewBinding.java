/*
 * Connects an ExpertForumFragment to its inflated view. The constructor finds each required view
 * in source, stores the typed ones in the fragment's fields and routes four fab clicks to fragment
 * methods. It keeps its own references to the clicked views so that unbind can clear their
 * listeners. unbind nulls the fragment fields and listeners and may run only once per binding.
 */
package com.selvadex.forum.main.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvadex.forum.main.R;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionButton;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionsMenu;

public class ExpertForumFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds it null and throws.
   */
  private ExpertForumFragment target;

  private View fabAddNewPost;

  private View fabShowOriginalPost;

  private View fabSearchPostViaUser;

  private View fabExtraFeature;

  /**
   * Each Utils lookup throws an exception that names the field or method when the id is missing
   * from source or the view has the wrong type.
   */
  @UiThread
  public ExpertForumFragment_ViewBinding(final ExpertForumFragment target, View source) {
    this.target = target;

    View view;
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionsMenu.class);
    view = Utils.findRequiredView(source, R.id.fab_add_new_post, "field 'fabAddNewPost' and method 'onAddNewPostClicked'");
    // The same view is stored both as the typed field and as the one that receives the click
    // listener.
    target.fabAddNewPost = Utils.castView(view, R.id.fab_add_new_post, "field 'fabAddNewPost'", FloatingActionButton.class);
    fabAddNewPost = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
    // onAddNewPostClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewPostClicked();
      }
    });
    target.rvExpertForumPost = Utils.findRequiredViewAsType(source, R.id.rv_expert_forum_post, "field 'rvExpertForumPost'", RecyclerView.class);
    target.tvNoForumPostedYet = Utils.findRequiredViewAsType(source, R.id.tv_no_forum_posted_yet, "field 'tvNoForumPostedYet'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // These three fabs have click handlers only; the fragment gets no field for any of them.
    view = Utils.findRequiredView(source, R.id.fab_show_original_post, "method 'onShowOriginalPostClicked'");
    fabShowOriginalPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOriginalPostClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_search_post_via_user, "method 'onSearchByUserClicked'");
    fabSearchPostViaUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchByUserClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_extra_feature, "method 'onExtraFeatureClick'");
    fabExtraFeature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExtraFeatureClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertForumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears only the fields set by the constructor, dropping the fragment's references to the old
    // view tree.
    target.fabMenu = null;
    target.fabAddNewPost = null;
    target.rvExpertForumPost = null;
    target.tvNoForumPostedYet = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners stops later clicks from reaching a fragment whose view fields are now
    // null.
    fabAddNewPost.setOnClickListener(null);
    fabAddNewPost = null;
    fabShowOriginalPost.setOnClickListener(null);
    fabShowOriginalPost = null;
    fabSearchPostViaUser.setOnClickListener(null);
    fabSearchPostViaUser = null;
    fabExtraFeature.setOnClickListener(null);
    fabExtraFeature = null;
  }
}
