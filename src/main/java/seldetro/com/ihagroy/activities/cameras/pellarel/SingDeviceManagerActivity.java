/*
 * Lists every channel of the device given to start as a multiple-choice row and returns the
 * checked ones. start packs the device and the currently playing list into the intent. onCreate
 * rebuilds the channel names and checks the rows already playing. onAcceptClick turns each checked
 * row back into a channel clone. Row i - 1 always stands for channel i, in both directions.
 */
package seldetro.com.ihagroy.activities.cameras.pellarel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.gzch.lsplat.work.mode.EqupInfo;

import java.util.ArrayList;
import java.util.List;

import seldetro.com.ihagroy.R;

/**
 * Channel picker of one recorder for playback (SNPlaybackFragment), the single-device form of
 * DeviceManagerActivity: the channels now playing come checked, and the checked ones go back with
 * RESULT_OK as a list inside a Bundle, both under "choose_device_list_key".
 */
public class SingDeviceManagerActivity extends AppCompatActivity {

    /**
     * Used both as the key inside the Bundle and as the result extra that holds that Bundle. A
     * caller must therefore read the extra as a Bundle before getting the list.
     */
    public static final String CHOOSE_DEVICE_KEY = "choose_device_list_key";
    private EqupInfo device;
    private ListView lvChannels;

    /** playings must be an ArrayList, as for DeviceManagerActivity.start. */
    public static void start(Fragment fragment, EqupInfo device, List<EqupInfo> playings, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SingDeviceManagerActivity.class);
        intent.putExtra("device", device);
        // The cast lets the list travel as a Serializable extra. A List of any other class fails
        // here with a ClassCastException.
        intent.putExtra("playings", (ArrayList) playings);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_device_manager);
        setToolbar();
        device = (EqupInfo) getIntent().getSerializableExtra("device");
        List<EqupInfo> playings = (List<EqupInfo>) getIntent().getSerializableExtra("playings");
        List<String> names = new ArrayList<>();
        // Channels are numbered from 1, so channel i's name lands at list index i - 1, the same
        // index as its ListView row.
        for (int i = 1; i <= device.getChannelSum(); i++) names.add(device.getChannelOrderName(i));
        lvChannels = findViewById(R.id.lvChannels);
        lvChannels.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvChannels.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (playings != null) {
            for (EqupInfo playing : playings) {
                // getAbsMode is read as the channel number, so channel 3 checks row 2. Null
                // entries and numbers outside 1 to the channel count are skipped, which keeps
                // setItemChecked within the list.
                if (playing != null && playing.getAbsMode() >= 1 && playing.getAbsMode() <= names.size()) lvChannels.setItemChecked(playing.getAbsMode() - 1, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public void onAcceptClick(View v) {
        ArrayList<EqupInfo> chosen = new ArrayList<>();
        for (int i = 1; i <= device.getChannelSum(); i++) {
            // Unchecked rows are skipped. If none is checked, an empty list still goes back with
            // RESULT_OK.
            if (!lvChannels.isItemChecked(i - 1)) continue;
            EqupInfo cloneInfo = device.clone();
            cloneInfo.setMode(i);
            cloneInfo.setChannelName(device.getChannelOrderName(i));
            // Every returned clone is given replay data rate 1 and replay video type 4 before it
            // goes back.
            cloneInfo.setReplay_data_rate(1);
            cloneInfo.setReplay_video_type(4);
            chosen.add(cloneInfo);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHOOSE_DEVICE_KEY, chosen);
        Intent intent = new Intent();
        intent.putExtra(CHOOSE_DEVICE_KEY, bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.dev_manager);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
