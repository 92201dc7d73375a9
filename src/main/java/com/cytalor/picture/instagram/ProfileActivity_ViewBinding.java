/*
 * Connects ProfileActivity's view fields to the views in its layout and releases them again. The
 * one-argument constructor searches the activity's decor view. The two-argument constructor looks
 * up each id under the given root and casts the view to the field's type. It fails with a message
 * naming the field when a view is missing or has another type. unbind nulls every field and works
 * once, and a second call throws IllegalStateException.
 */
package com.cytalor.picture.instagram;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // Ids and types must match the @BindView annotations in ProfileActivity. The quoted field name
    // is used only in the error message.
    target.pfpicr        = Utils.findRequiredViewAsType(source, R.id.banar1,   "field 'pfpicr'", CircleImageView.class);
    target.userIdr     = Utils.findRequiredViewAsType(source, R.id.idvalue,   "field 'userIdr'", TextView.class);
    target.usernamer   = Utils.findRequiredViewAsType(source, R.id.username1,   "field 'usernamer'", TextView.class);
    target.full_namer   = Utils.findRequiredViewAsType(source, R.id.full_name,   "field 'full_namer'", TextView.class);
    target.is_verifiedr   = Utils.findRequiredViewAsType(source, R.id.email1,   "field 'is_verifiedr'", TextView.class);
    target.is_privater   = Utils.findRequiredViewAsType(source, R.id.pass1,   "field 'is_privater'", TextView.class);
    target.connected_fb_pager = Utils.findRequiredViewAsType(source, R.id.connected_fb_page,   "field 'connected_fb_pager'", TextView.class);
    target.biographyr   = Utils.findRequiredViewAsType(source, R.id.biography,   "field 'biographyr'", TextView.class);
    target.followersr = Utils.findRequiredViewAsType(source, R.id.followers,   "field 'followersr'", TextView.class);
    target.followingr  = Utils.findRequiredViewAsType(source, R.id.following,   "field 'followingr'", TextView.class);
    target.mediapostr = Utils.findRequiredViewAsType(source, R.id.mediapost,   "field 'mediapostr'", TextView.class);
    target.btncode  = Utils.findRequiredViewAsType(source, R.id.btncode,   "field 'btncode'", Button.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.pfpicr       = null;
    target.userIdr      = null;
    target.usernamer    = null;
    target.full_namer   = null;
    target.is_verifiedr = null;
    target.is_privater  = null;
    target.connected_fb_pager  = null;
    target.biographyr = null;
    target.followersr   = null;
    target.followingr   = null;
    target.mediapostr   = null;
    target.btncode  = null;
  }
}
