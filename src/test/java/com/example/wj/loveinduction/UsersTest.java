/*
 * Drives the user-management screen under Robolectric to check adding, editing and enabling users
 * end to end. One controller keeps the management activity alive. Each add or edit screen is taken
 * as the next started activity, filled in and saved. The controller is then paused and resumed
 * before the list is read again. Assertions read list rows, the latest toast and the
 * "userEnableSp" preferences, which name the enabled user.
 */
package com.example.wj.loveinduction;

import static com.example.wj.loveinduction.Screens.row;
import static com.example.wj.loveinduction.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.wj.loveinduction.activity.UserManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    @Test
    public void addEditAndEnableUsers() {
        ActivityController<UserManagementActivity> controller = Robolectric.buildActivity(UserManagementActivity.class).setup();
        UserManagementActivity management = controller.get();
        ListView users = management.findViewById(R.id.user_list);
        // A fresh setup starts with one default user, shown as enabled and stored as "mUser".
        assertEquals(1, users.getAdapter().getCount());
        assertEquals("默认", text(row(users, 0), R.id.name));
        assertEquals("启用", text(row(users, 0), R.id.switch_choose));
        SharedPreferences prefs = management.getSharedPreferences("userEnableSp", Context.MODE_PRIVATE);
        assertEquals("默认", prefs.getString("mUser", null));

        management.findViewById(R.id.add_user).performClick();
        Activity add = Screens.next(management).get();
        assertEquals("添加用户", text(add, R.id.myTitle));
        add.findViewById(R.id.save_user).performClick();
        assertEquals("请先填写姓名", ShadowToast.getTextOfLatestToast());
        // Saving with an empty name only shows a toast and leaves the add screen open.
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.user_name)).setText("李梅");
        add.findViewById(R.id.user_sex_women).performClick();
        add.findViewById(R.id.user_born_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 4, 6) is May 6, which the list later shows
        // as "1990/5/6".
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picker's posted work run before the save click reads the
        // chosen date.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.save_user).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // Pausing and resuming brings the management screen back to the front after the add screen
        // finishes, and the row count is checked only afterwards.
        controller.pause().resume();
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("李梅", text(row(users, 1), R.id.name));
        assertEquals("女", text(row(users, 1), R.id.sex));
        assertEquals("1990/5/6", text(row(users, 1), R.id.born_date));

        shadowOf(users).performItemClick(1);
        Activity edit = Screens.next(management).get();
        assertEquals("编辑用户", text(edit, R.id.myTitle));
        assertEquals("李梅", text(edit, R.id.user_name));
        assertEquals("1990/5/6", text(edit, R.id.data));
        ((EditText) edit.findViewById(R.id.user_department)).setText("内科");
        edit.findViewById(R.id.save_user).performClick();
        controller.pause().resume();
        // An edit that changes only the department must leave the stored birth date as it was.
        assertEquals("1990/5/6", text(row(users, 1), R.id.born_date));

        // Enabling the second row disables the first, so one user is enabled at a time, and the
        // preferences then hold its id "2" and name.
        row(users, 1).findViewById(R.id.switch_choose).performClick();
        assertEquals("启用成功", ShadowToast.getTextOfLatestToast());
        assertEquals("禁用", text(row(users, 0), R.id.switch_choose));
        assertEquals("启用", text(row(users, 1), R.id.switch_choose));
        assertEquals("2", prefs.getString("mId", null));
        assertEquals("李梅", prefs.getString("mUser", null));
    }
}
