/*
 * Live preview of one device, passed in the fragment arguments under "sn_login_play_device_key".
 * Creating the view shows a progress dialog and sends command 1003. Every return path of
 * onCreateView dismisses that dialog. An IPC device plays in a single screen. Other devices get
 * one resource per channel. A stop flag in the shared view model closes all players, and the
 * screen buttons change the layout only for devices that are not IPC.
 */
package seldetro.com.ihagroy.activities.cameras.pellarel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Item;
import seldetro.com.ihagroy.viewmodels.SharedViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Funcion: Vista previa en vivo de un dispositivo.
 * Permite configurar el modo de pantalla de vídeo, reproducir todos los canales
 * y detener todos los vídeos.
 */

public class PlayPellarelFragment extends PreviewTwoFragment {

    private EqupInfo equpInfo;

    private static final String TAG = "PlayPellarelFragment";

    /**
     * Activity-scoped model shared with the host, so other fragments can ask this one to stop
     * playback.
     */
    private SharedViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate","Entro");

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs first and shows the progress dialog that each return below dismisses.
        openConexionServer();

        model = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);

        // Bound to this fragment's lifecycle, so no callbacks arrive after it is destroyed.
        model.getSelected().observe(this, new Observer<Item>() {
            @Override
            public void onChanged(Item item) {

                // A stop flag of "1" closes every player and is reset to "0", so receiving the
                // same item again does not close them again.
                if (item.getStop()!=null && item.getStop().equals("1"))
                {
                    if(getScrollPagePlayView() != null){
                        getScrollPagePlayView().closeAll();
                        Log.e("PELLAREL","CANCEL");
                    }

                    item.setStop("0");
                }

            }
        });

        setShowing(true);
        setNeedFavoritesView(false);



        Bundle bundle = getArguments();
        if (bundle != null && null != bundle.get("sn_login_play_device_key")) {
            equpInfo = (EqupInfo) bundle.getSerializable("sn_login_play_device_key");

            if (equpInfo == null) {
                dismissProgressDialog();
                return null;
            }

            View init = null;
            // A local-player device inflates no layout, so the method returns null even though its
            // resources are still prepared.
            if (!equpInfo.isLocalePlayer())
                init = init(R.layout._fragment_play_pellarel);
            final List<EqupInfo> resource = new ArrayList<>();
            if (equpInfo.isIPC()) {
                if(getScrollPagePlayView() != null){
                    getScrollPagePlayView().closeAll();
                    // Posted so the play view is configured after layout: one screen, mode 128,
                    // then the device as the only resource.
                    getScrollPagePlayView().post(new Runnable() {
                        @Override
                        public void run() {
                            getScrollPagePlayView().setScreenNumber(1);
                            screenTextNum(1);
                            getScrollPagePlayView().addMode(128);
                            getScrollPagePlayView().add2Play();
                            resource.add(equpInfo);
                            getScrollPagePlayView().setResource(resource);
                        }
                    });
                }

                dismissProgressDialog();
            } else {
                // One clone per channel, numbered from 1. Example: channelSum 4 gives clones with
                // modes 1 to 4, each named by getChannelOrderName; 0 gives an empty list.
                final int channelSum = equpInfo.getChannelSum();

                for (int i = 1; i <= channelSum; i++) {
                    EqupInfo cloneInfo = equpInfo.clone();
                    cloneInfo.setMode(i);
                    cloneInfo.setChannelName(equpInfo.getChannelOrderName(i));
                    resource.add(cloneInfo);
                }
                getScrollPagePlayView().post(new Runnable() {
                    @Override
                    public void run() {
                        getScrollPagePlayView().setResource(resource);
                    }
                });
                dismissProgressDialog();
            }
            return init;
        }

        dismissProgressDialog();
        return null;
    }



    public void openConexionServer()
    {
        showProgressDialog();
        // Empty user name and local IP with need_return 0; the caller shows the progress dialog
        // just before.
        BitdogInterface.getInstance().exec(1003,"{\"user_name\":\"\",\"local_ip\":\"\",\"need_return\":0}",1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_all_prew:
                getScrollPagePlayView().allPlayClose();
                break;
            // IPC devices stay at one screen, so layout buttons are ignored for them.
            case R.id.one_screen:
                if ( equpInfo != null && equpInfo.isIPC())
                    return;
                screenTextNum(1);
                break;
            case R.id.four_screen:
                if (equpInfo!=null  && equpInfo.isIPC())
                    return;
                screenTextNum(4);
                break;
            case R.id.nine_screen:
                if (equpInfo!=null  && equpInfo.isIPC())
                    return;
                screenTextNum(9);
                break;
            case R.id.sixteen_screen:
                if (equpInfo!=null  && equpInfo.isIPC())
                    return;
                screenTextNum(16);
                break;
        }
    }

    @Override
    public void addClick() {
        // Only IPC devices start all players here; for other devices this does nothing.
        if (equpInfo!=null && equpInfo.isIPC()) {
            if(getScrollPagePlayView() != null){
                getScrollPagePlayView().playAll();
            }
        }
    }

    /**
     * These lifecycle overrides only log the callback and pass it to the superclass.
     */
    @Override
    public void onResume() {
        Log.e(TAG,"onResume");
        super.onResume();

    }

    @Override
    public void onShow() {
        Log.e(TAG,"onShow");
        super.onShow();
    }

    @Override
    public void onStart() {
        Log.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG,"onDestroy");
        super.onDestroy();



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG,"onDestroyView");
    }
}
