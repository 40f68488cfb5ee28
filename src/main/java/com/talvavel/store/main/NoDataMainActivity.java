/*
 * Shows the same no-data layout and the same hidden 5-then-6 key sequence for the server address
 * and user id as NoDataActivity. Back here sends the user to the home screen and ends the process
 * instead of opening another screen.
 */
package com.talvavel.store.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavel.store.R;
import com.talvavel.store.retrofit2.api.Constants;

public class NoDataMainActivity extends AppCompatActivity {

    private Context mContext;
    /**
     * Press counters for the hidden sequence; key6_times only advances while key5_times is exactly
     * 4.
     */
    private int key5_times = 0;
    private int key6_times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodata);
        mContext = this;
    }

    @Override
    public void onBackPressed() {
        exit();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same hidden sequence as NoDataActivity: any other key than 5 and 6 resets both
        // counters.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_5 || event.getKeyCode() == KeyEvent.KEYCODE_6) {
            //连按4次5键后再按4次6键，显示服务器地址
            if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                key5_times = key5_times + 1;
            } else if (key5_times == 4 && event.getKeyCode() == KeyEvent.KEYCODE_6) {
                key6_times = key6_times + 1;
                if (key6_times == 4) {
                    String info = Constants.BASE_URL + " [" + Constants.USER_ID + "]";
                    Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                    key5_times = 0;
                    key6_times = 0;
                }
            }
        } else {
            key5_times = 0;
            key6_times = 0;
        }
        // The key event is passed on regardless, so the counting does not consume digit keys.
        return super.dispatchKeyEvent(event);

    }

    /**
     * Brings the launcher to the front with a HOME intent in a new task, then terminates the whole
     * process with status 0.
     */
    protected void exit() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        //关闭当前进程
        System.exit(0);
    }
}
