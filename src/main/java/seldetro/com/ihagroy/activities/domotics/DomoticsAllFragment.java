/*
 * Loads every domotic output of the logged-in person into a RecyclerView and lets a tap switch
 * one. The swipe gesture, the three local broadcast filters and the first layout pass all lead to
 * getDomotics. The controller answers through successGetDomoticsAll or failedGetDomoticsAll. A tap
 * first stores the row position in index, then validateAction checks the device state and the PIN
 * controller before successPinAction sends the command; the reply to that command only clears the
 * loading overlay. The adapter's public list is the state that both the load path and the action
 * path read.
 */
package seldetro.com.ihagroy.activities.domotics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.DomoticsAllAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.domotics.DomoticsAllController;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.domotics.DomoticsAllView;

/**
 * Domotics tab of MainActivity: every output of every device of the person, with live state from
 * DomoticsAllAdapter's listeners. It reloads when the tab is chosen ("main_domotics"), on
 * "refresh_domotics_all" (push) and "refresh_domotics" (device removed), and on swipe. Switching
 * an output needs its device online and the security PIN, as in SmartDomoitcsFragment.
 */
public class DomoticsAllFragment extends Fragment implements DomoticsAllView, PinActionView {

    private View view;
    private RelativeLayout rlDomotics;
    private SwipeRefreshLayout srRefresh;
    private View llDomoticsEmpty;
    private DomoticsAllAdapter adapter;
    private DomoticsAllController controller;
    private PinActionController pinActionController;
    /**
     * Position of the last tapped row. It is kept here so that successPinAction, which can run
     * after the PIN check returns, knows which output to switch.
     */
    private int index;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_domotics_all_list, container, false);
        controller = new DomoticsAllController(this, getActivity());
        pinActionController = new PinActionController(this, getActivity());
        rlDomotics = view.findViewById(R.id.rlDomotics);
        srRefresh = view.findViewById(R.id.srRefresh);
        llDomoticsEmpty = view.findViewById(R.id.llDomoticsEmpty);
        RecyclerView rvDomotics = view.findViewById(R.id.rvDomotics);
        rvDomotics.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DomoticsAllAdapter(getActivity());
        rvDomotics.setAdapter(adapter);
        // The position is stored before validation so that the direct path and the later PIN
        // callback both read the same row.
        adapter.setOnItemClickListener((position, v) -> {
            index = position;
            validateAction();
        });
        srRefresh.setOnRefreshListener(this::getDomotics);
        // One receiver serves all three actions, so every broadcast causes a full reload. Each
        // registerReceiver call adds another filter to the same receiver, and the single
        // unregisterReceiver in onDestroy removes all of them.
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getActivity());
        broadcast.registerReceiver(refresh, new IntentFilter("main_domotics"));
        broadcast.registerReceiver(refresh, new IntentFilter("refresh_domotics_all"));
        broadcast.registerReceiver(refresh, new IntentFilter("refresh_domotics"));
        // First load, so the list is filled without waiting for a broadcast or a swipe.
        getDomotics();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refresh);
        // The null check covers a destroy that happens before onCreateView built the adapter.
        // removeReferences is also called before each reload, so the adapter releases what it
        // holds both when rows are replaced and when the screen goes away.
        if (adapter != null) adapter.removeReferences();
    }

    private final BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDomotics();
        }
    };

    private void getDomotics() {
        // The spinner is turned on before the request, and both the success and the failure
        // callbacks turn it off.
        srRefresh.setRefreshing(true);
        controller.getDomoticsAll(Functions.getIdpersona(getActivity()));
    }

    @Override
    public void successGetDomoticsAll(List<Domotics> domoticsList) {
        srRefresh.setRefreshing(false);
        // The old references are released first. The list is then cleared and refilled in place,
        // because the adapter keeps and draws this same list object.
        adapter.removeReferences();
        adapter.domotics.clear();
        adapter.domotics.addAll(domoticsList);
        adapter.notifyDataSetChanged();
        // An empty reply shows the empty-state view, and any non-empty reply hides it again.
        llDomoticsEmpty.setVisibility(domoticsList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void failedGetDomoticsAll(String message) {
        srRefresh.setRefreshing(false);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    private void validateAction() {
        // Only state 1 counts as online. Any other value, such as 0, shows the alert and sends
        // nothing.
        if (adapter.domotics.get(index).getStateDevice() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            return;
        }
        // When this returns false nothing is sent here, and successPinAction is then reached only
        // through the PinActionView callback.
        if (pinActionController.validateExistingPinAction()) successPinAction();
    }

    /** Sends the opposite of the state shown; the adapter's listener redraws the switch. */
    @Override
    public void successPinAction() {
        Domotics domotics = adapter.domotics.get(index);
        Functions.showLoading(rlDomotics, getActivity());
        // Example: state 0 sends 1 and state 1 sends 0; any other value also sends 0. The overlay
        // stays until successAction or failedAction runs.
        controller.action(Functions.getIdpersona(getActivity()), domotics.getMacabonado(), domotics.getIdabonadosalida(), domotics.getState() == 0 ? 1 : 0);
    }

    @Override
    public void successAction() {
        // Only the overlay is cleared here; no row or list entry is changed.
        Functions.hideLoading(rlDomotics);
    }

    @Override
    public void failedAction(String message) {
        Functions.hideLoading(rlDomotics);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }
}
