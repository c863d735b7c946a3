/*
 * Hosts a stack of child activities in one window through LocalActivityManager. mIdList records
 * child ids in start order, and the last id is the child on screen. startChildActivity pushes a
 * child and shows its window. When a child finishes, the platform calls finishFromChild, which
 * destroys the top child and shows the one below it. Back on a stack of two or more finishes the
 * top child and so goes through that path; with one child left it finishes the parent activity.
 * The two removeChild methods finish several children at once, and each finish also comes back
 * through finishFromChild.
 */
package org.brirelia.presentation.ui.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.utils.L;

public class TabGroupActivity extends ActivityGroup {

    /**
     * Ids of children that produced a window, oldest first. Index 0 is the root child, which
     * finishFromChild never destroys.
     */
    private ArrayList<String> mIdList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mIdList == null) mIdList = new ArrayList<String>();
    }

    @Override
    public void finishFromChild(Activity child) {
        try {
            LocalActivityManager manager = getLocalActivityManager();
            int index = mIdList.size()-1;
            // Zero or one child left means there is nothing to go back to, so the whole group
            // finishes.
            if (index < 1) {
                finish();
                return;
            }
            // Example with ids [a, b, c]: c is destroyed and removed, index becomes 1, and b is
            // started again by id with its own intent so its window can be shown.
            manager.destroyActivity(mIdList.get(index), true);
            mIdList.remove(index);
            index--;
            String lastId = mIdList.get(index);
            Activity lastActivity = manager.getActivity(lastId);
            Intent lastIntent = lastActivity.getIntent();
            Window newWindow = manager.startActivity(lastId, lastIntent);
            setContentView(newWindow.getDecorView());
        } catch (NullPointerException npe) {
            removeChild();
        }
    }

    /**
     * Finishes children from the top down to index 1, leaving the root. The descending order
     * matters: each finish pops the tail through finishFromChild, and lower indices stay valid.
     */
    public void removeChild(){
        LocalActivityManager manager = getLocalActivityManager();
        int index = mIdList.size()-1;
        L.INSTANCE.d("loop index: " + index);
        if (index == 0)
            return;
        for (int i = index; i > 0; i--) {
            try {
                L.INSTANCE.d("clear i: " + i);
                Activity activity = getLocalActivityManager().getActivity(mIdList.get(i));
                if (activity != null) {
                    activity.finish();
                } else {
                    // An id with no live activity sets 1006 on the application's observable
                    // instead of finishing anything.
                    getApp().getObservable().setValue(1006);
                }
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
        }

    }

    /**
     * Finishes each listed id that has a live activity and skips unknown ones. It does nothing
     * when the stack holds only one child, whatever the list contains.
     */
    public void removeChild(List<String> list){
        LocalActivityManager manager = getLocalActivityManager();
        int index = mIdList.size()-1;
        L.INSTANCE.d("loop index: " + index);
        if (index == 0)
            return;
        for (String str : list) {
            Activity activity = getLocalActivityManager().getActivity(str);
            if (activity != null) {
                activity.finish();
            }
        }

    }

    public void startChildActivity(String id, Intent intent) {
        L.INSTANCE.d("[startChildActivity]");
        // FLAG_ACTIVITY_SINGLE_TOP is added to the caller's intent before it is started under this
        // id.
        Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        L.INSTANCE.d(( window!=null )+ ": (window!=null)");
        // The id is pushed only when a window came back, so mIdList holds only children that were
        // shown.
        if (window != null) {
            mIdList.add(id);
            L.INSTANCE.d(( window.getDecorView()==null )+ " window.getDecorView()==null");
            setContentView(window.getDecorView());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        L.INSTANCE.d("key up: " + keyCode);
        // Back is consumed on key down so that it is handled once, in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        L.INSTANCE.d("key up: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        int length = mIdList.size();
        L.INSTANCE.d("length: " + length);
        // With two or more children the top one is finished, and finishFromChild then shows the
        // previous one. With one or none, the activity hosting this group is finished instead.
        if (length > 1) {
            try {
                getLocalActivityManager().getActivity(mIdList.get(length - 1)).finish();
            } catch (NullPointerException npe) {
                L.INSTANCE.e(npe.toString());
            }
        }
        else {
            getParent().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged here; nothing is sent on to the children.
        super.onActivityResult(requestCode, resultCode, data);

        L.INSTANCE.d("requestCode" + requestCode);
        L.INSTANCE.d("requestCode" + requestCode);
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            L.INSTANCE.d(uri.toString());
        }

        L.INSTANCE.d("REQUEST_LOGIN_VK: " + requestCode);

    }


    public AndroidApplication getApp(){
        // The cast requires the application class to be AndroidApplication.
        return (AndroidApplication) getApplicationContext();
    }
}
