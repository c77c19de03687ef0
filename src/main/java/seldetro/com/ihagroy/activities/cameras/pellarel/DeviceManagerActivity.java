/*
 * Shows the device tree, with groups, their devices and their channels, and lets the user reorder
 * it by dragging, or pick devices when the screen is opened for preview, playback or VR. The start
 * mode comes from the launching intent and sets whether items can be chosen or dragged. A finished
 * drag sends a sort command (2043, 2044 or 2045) through BitdogInterface. refresh asks for the
 * tree with command 2014, 2015, 2016 or 2052, and draws any cached copy first. Replies arrive as
 * EventBus events: completeSort handles sort results, and getGroupDevice loads the fetched tree
 * through loadCache into the adapter.
 */
package seldetro.com.ihagroy.activities.cameras.pellarel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.gzch.lsplat.work.mode.ChannelInfoEntity;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.Group;
import com.gzch.lsplat.work.mode.event.DataKey;
import com.gzch.lsplat.work.mode.event.GroupList;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.mode.Result;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.base.BaseActivity;
import seldetro.com.ihagroy.utilities.cameras.NapGridLayoutManager;
import seldetro.com.ihagroy.utilities.cameras.RecyclerViewForEmpty;
import seldetro.com.ihagroy.utilities.cameras.SimpleItemTouchCallback;
import seldetro.com.ihagroy.utilities.cameras.TitleView;
import seldetro.com.ihagroy.utilities.cameras.modal.EasyPopup;
import seldetro.com.ihagroy.utilities.treerecycle.factory.BaseRecyclerAdapter;
import seldetro.com.ihagroy.utilities.treerecycle.factory.TreeRecyclerAdapter;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Funcion: La interfaz de gestion de dispositivos se utiliza para preparar cualquier dato que se muestra en esta interfaz durante la fase de inicializacion.
 * Cargamos un arbol de grupos de dispositivos->lista de dispositivos
 * en particular para mostrar los dispositivos en juego marcado
 */
public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener {

    private static boolean isFirstEnter = true;

    /**
     * Title bar whose left button closes the screen; in choose modes its right text returns the
     * selection.
     */
    private TitleView mDeviceManagerTitle;
    private RecyclerViewForEmpty mDeviceRecycle;

    private EasyPopup addDevicePopup;
    private EasyPopup groupPopup;
    private GroupList groupList;
    private TreeRecyclerAdapter adapter;
    /**
     * Wraps the adapter for ItemTouchHelper; dragging is turned off in choose modes and on
     * otherwise.
     */
    private SimpleItemTouchCallback simpleItemTouchCallback;
    private ItemTouchHelper helper;

    /**
     * Of these modes, only TYPE_PRE_VIEW, TYPE_PLAY_BACK and TYPE_VR change behaviour in this
     * class; any other value is handled like TYPE_COMMON.
     */
    public static final int TYPE_PRE_VIEW = 1;
    public static final int TYPE_PLAY_BACK = 2;
    public static final int TYPE_DIRECT = 3;
    public static final int TYPE_VR = 4;
    public static final int TYPE_SN = 5;
    public static final int TYPE_SN_VR = 6;
    public static final int TYPE_COMMON = 10;

    /**
     * Used twice: as the key of the list inside the result Bundle, and as the key of that Bundle
     * inside the result Intent.
     */
    public static final String CHOOSE_DEVICE_KEY = "choose_device_list_key";
    /**
     * Stays TYPE_COMMON when the intent carries no "resource_type" extra.
     */
    private int startMode = TYPE_COMMON;
    /**
     * Devices already playing, handed to the adapter so it can mark them in the tree; may be null.
     */
    private List<EqupInfo> playings;
    /**
     * Item and adapter position of the last long press, which starts a drag; the move listener and
     * completeGroupSort compare against them.
     */
    private TreeItem treeItem;
    private int pressPos;

    /**
     * Starts this screen for a result; the list must be an ArrayList or null, otherwise the cast
     * throws ClassCastException.
     */
    public static void start(Fragment activity, int type, List<EqupInfo> playings, int requestCode) {
        Intent intent = new Intent(activity.getContext(), DeviceManagerActivity.class);
        intent.putExtra("resource_type", type);
        intent.putExtra("playings", (ArrayList) playings);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_device_manager);
        initView();
        // Must run after initView, because it uses the adapter that initView creates.
        setPullRefresher();
    }

    private void setPullRefresher() {
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ViewHolder holder, int position) {
                // Records which item the drag started from, so that a move ending at the same
                // position is ignored and completeGroupSort can fall back to this group.
                treeItem = adapter.getItemManager().getItem(position);
                pressPos = position;
                return false;
            }
        });
    }

    /**
     * initView
     *
     * @return void
     * Funcion: Inicializamos el grupo tree adapter
     */
    private void initView() {
        mDeviceManagerTitle = findViewById(R.id.device_manager_title);
        mDeviceRecycle = findViewById(R.id.device_recycle);
        mDeviceManagerTitle.setTitle(getString(R.string.dev_manager));
        mDeviceManagerTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Six-span grid; TreeRecyclerAdapter is expected to size its rows across these spans.
        mDeviceRecycle.setLayoutManager(new NapGridLayoutManager(DeviceManagerActivity.this, 6));
        mDeviceRecycle.setItemAnimator(new DefaultItemAnimator());
        mDeviceRecycle.setEmptyView(findViewById(R.id.no_msg_text));
        adapter = new TreeRecyclerAdapter();
        simpleItemTouchCallback = new SimpleItemTouchCallback(adapter);
        adapter.setNeedChoose(false);


        final Intent intent = getIntent();
        // Extras are read before the adapter is configured, because startMode decides the choose
        // and drag setup below.
        if (intent != null) {
            if (intent.hasExtra("resource_type"))
                startMode = intent.getIntExtra("resource_type", TYPE_COMMON);
            if (intent.hasExtra("playings"))
                playings = (List<EqupInfo>) intent.getSerializableExtra("playings");
        }

        //set the playing
        adapter.setPlayingList(playings);
        if (startMode == TYPE_VR) {
            // VR mode lets the user pick at most one device.
            adapter.setChooseMax(1);
        }
        if (startMode == TYPE_PRE_VIEW || startMode == TYPE_PLAY_BACK || startMode == TYPE_VR) {
            adapter.setNeedChoose(true);
            simpleItemTouchCallback.setCanDrag(false);
            mDeviceManagerTitle.setTitleRightText(getString(R.string.sure));
            mDeviceManagerTitle.setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen devices go back to the caller as a Serializable list inside a
                    // Bundle, and the screen closes with RESULT_OK.
                    List<EqupInfo> chooseList = adapter.getChooseList();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CHOOSE_DEVICE_KEY, (Serializable) chooseList);
                    intent.putExtra(CHOOSE_DEVICE_KEY, bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        } else {
            simpleItemTouchCallback.setCanDrag(true);
        }

        // The touch helper is attached before the adapter is set, so drags work as soon as items
        // appear.
        helper = new ItemTouchHelper(simpleItemTouchCallback);
        helper.attachToRecyclerView(mDeviceRecycle);
        mDeviceRecycle.setAdapter(adapter);
        adapter.setOnItemMoveListener(new BaseRecyclerAdapter.OnItemMoveListener() {
            @Override
            public void onMoveChange(TreeItem updateItem, int pos, TreeItem updateWithItem, int type) {
                // Skips moves whose end position equals the long-pressed position. Type 0 moves
                // groups, 1 moves devices and 2 moves channels, matching the data casts in each
                // sort method.
                if (pressPos != pos) {
                    KLog.getInstance().e("DeviceManagerActivity----type= %s", type).print();
                    if (0 == type) {
                        completeGroupSort(updateItem, updateWithItem);
                    } else if (1 == type) {
                        completeDeviceSort(updateItem, updateWithItem);
                    } else if (2 == type) {
                        completeChannelSort(updateItem, updateWithItem);
                    }
                }
            }
        });
    }

    /**
     * completeGroupSort
     *
     * @param updateItem     需要更新的item
     * @param updateWithItem 用于提供更新信息的Item
     * @return void
     * Funcion: Componer JSON de msg cmd=2043 y publicarlo
     */
    private void completeGroupSort(TreeItem updateItem, TreeItem updateWithItem) {
        // updateWithItem is cast to Group and supplies the target position; a ClassCastException
        // follows if it holds other data.
        Group groupTag = (Group) updateWithItem.getData();
        Group groupMine = (Group) updateItem.getData();
        String groupPos = "1";
        int pos = -1;
        String modifyId;
        // A null position leaves pos at -1, which takes the long-press branch below.
        if (groupTag.getGroupPosition() != null) {
            pos = Integer.parseInt(groupTag.getGroupPosition());
        }

        // Without a valid target position, the id sent is the long-pressed group's id and the
        // order stays "1". Example: target position "3" gives pos 3, modifyId is the target's id,
        // and new_order becomes the dragged group's position when that is non-null.
        if (pos < 1) {
            modifyId = ((Group) treeItem.getData()).getGroupId();
        } else {
            String position = groupMine.getGroupPosition();
            modifyId = groupTag.getGroupId();
            if (position != null || modifyId == null) {
                groupPos = position;
            }
        }
        // The JSON holds the new order and the group id; a 0 return shows the progress dialog,
        // which completeSort later dismisses.
        int result = BitdogInterface.getInstance().exec(2043, String.format("{\"new_order\":\"%s\",\"cate_id\":\"%s\"}", groupPos, modifyId),
                1).getExecResult();
        if (0 == result)
            showProgressDialog();
    }

    /**
     * completeDeviceSort
     *
     * @param updateItem     needed update item
     * @param updateWithItem data source for update
     * @return void
     * Funcion: Componer el JSON de la cadena cmd=2044 y publicarlo
     * Notas: El orden del dispositivo se basa en el grupo donde se encuentra el dispositivo
     */
    private void completeDeviceSort(TreeItem updateItem, TreeItem updateWithItem) {
        // The id and category sent come from updateWithItem, while the order number comes from
        // updateItem.
        EqupInfo mine = (EqupInfo) updateWithItem.getData();
        String deviceId = mine.getEqupId();
        String cateId = mine.getCateId();
        String orderNum = "1";
        // Dropping onto a group header or an empty item sends order "1"; dropping onto a device
        // takes that device's order_num; any other data sends nothing.
        if (updateItem.getData() instanceof Group) {
            orderNum = "1";
        } else if (updateItem.getData() == null) {
            orderNum = "1";
        } else if (updateItem.getData() instanceof EqupInfo) {
            orderNum = ((EqupInfo) updateItem.getData()).getOrder_num();
        } else {
            return;
        }
        int result = BitdogInterface.getInstance().exec(2044, String.format("{\"device_id\":\"%s\",\"cate_id\":\"%s\",\"order_num\":\"%s\"}", deviceId, cateId, orderNum), 1).getExecResult();
        if (0 == result)
            showProgressDialog();
    }

    /**
     * completeChannelSort
     *
     * @param updateItem     needed update item
     * @param updateWithItem data source for update
     * @return void
     * Funcion: Componer el JSON de la cadena cmd=2045 y publicarlo
     */
    private void completeChannelSort(TreeItem updateItem, TreeItem updateWithItem) {
        // Same scheme as completeDeviceSort, keyed by device id and channel number instead of
        // category.
        ChannelInfoEntity mine = (ChannelInfoEntity) updateWithItem.getData();
        String deviceId = mine.getDevice_id();
        String channel = String.valueOf(mine.getChannel());
        String orderNum = "1";
        if (updateItem.getData() instanceof Group) {
            orderNum = "1";
        } else if (updateItem.getData() == null) {
            orderNum = "1";
        } else if (updateItem.getData() instanceof ChannelInfoEntity) {
            orderNum = String.valueOf(((ChannelInfoEntity) updateItem.getData()).getOrder_num());
        } else {
            return;
        }
        int result = BitdogInterface.getInstance().exec(2045, String.format("{\"device_id\":\"%s\",\"channel\":\"%s\",\"order_num\":\"%s\"}", deviceId, channel, orderNum), 1).getExecResult();
        if (0 == result)
            showProgressDialog();
    }

    /**
     * completeSort
     *
     * @param result msg result from client
     * @return void
     * Funcion: Analizar el resultado y realizar la actualizacion de la lista
     */
    @Subscribe
    public void completeSort(Result result) {
        // A null event still dismisses any progress dialog.
        if (null == result) {
            dismissProgressDialog();
            return;
        }
        KLog.getInstance().e("DeviceManagerActivity----completeSort result = %s", result).print();
        if (result.getCmd() == 2043 || result.getCmd() == 2044 || result.getCmd() == 2045) {
            // On success the tree is reloaded without cache, so the server's new order shows. On
            // failure the cached tree is reloaded so the drag is undone on screen, and the error
            // is reported.
            if (result.getExecResult() == 0) {
                dismissProgressDialog();
                refresh(false);
            } else {
                refresh();
                handleError(result.getExecResult(), result.getCmd(), result.getObj());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the tree every time the screen returns to the foreground, cached copy first.
        refresh();
    }

    /**
     * refresh
     *
     * @return void
     * Funcion: Invocamos funcion refresh cambiada
     */
    private void refresh() {
        refresh(true);
    }

    /**
     * refresh
     *
     * @param needCache si la cache es necesaria o no
     * @return void
     * Funcion: Refrescar el arbol para que no sea un caché inválido
     */
    private void refresh(boolean needCache) {
        // Stays empty when nothing is cached yet, so the first request goes out with an empty
        // parameter string.
        String param = "";
        int type = 0;
        // Logged-in users get 2016 for preview, 2015 for VR and 2014 otherwise; a session that is
        // not logged in always uses 2052.
        if ("true".equals(BitdogInterface.getInstance().getData("islogin"))) {
            if (startMode == TYPE_PRE_VIEW) {
                type = 2016;
            } else if (startMode == TYPE_VR) {
                type = 2015;
            } else {
                type = 2014;
            }
        } else {
            type = 2052;
        }


        // Cache key per command, for example "group_device_data_work2014"; the same key is later
        // delivered in the DataKey event.
        String KEY = "group_device_data_work" + type;
        Log.e("KEY", ":" + KEY);
        Object result = BitdogInterface.getInstance().getData(KEY);
        if (result != null) {
            if (startMode == TYPE_PRE_VIEW) {
                // Preview and playback also send need_direct "1". need_cache is "1" or "0" from
                // the flag.
                param = String.format("{\"need_cache\":\"%s\",\"need_direct\":\"%s\"}", needCache ? "1" : "0", "1");
            } else if (startMode == TYPE_PLAY_BACK) {
                param = String.format("{\"need_cache\":\"%s\",\"need_direct\":\"%s\"}", needCache ? "1" : "0", "1");
            } else {
                param = String.format("{\"need_cache\":\"%s\"}", needCache ? "1" : "0");
            }

            if (needCache) {
                // Draws the cached tree now, except for command 2052, while the request below
                // fetches fresh data.
                if (type != 2052)
                    loadCache(KEY);
            }
        }
        // Sent every time; the answer arrives in getGroupDevice.
        BitdogInterface.getInstance().exec(type, param, 1);
    }

    /**
     * loadCache
     *
     * @param KEY data-key
     * @return void
     * Funcion: Cargar el arbol de los caches y luego actualizarlo
     */
    private void loadCache(final String KEY) {
        // Runs through BitdogInterface.post with argument 1. The adapter refresh is then posted
        // again with argument 3.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                boolean b = false;
                GroupList result = (GroupList) BitdogInterface.getInstance().getData(KEY);
                // A missing cache entry ends the task here.
                if (result == null) {
                    return;
                }
                Log.e("KEY", ":" + result.getGroups());
                // VR mode removes the first group with id "-2" from a copy of the list and writes
                // the copy back into the cached GroupList; b then keeps the second update below
                // from running.
                if (startMode == TYPE_VR && result != null && result.getGroups() != null) {
                    List<Group> groups = new ArrayList<Group>();
                    groups.addAll(result.getGroups());
                    for (Iterator<Group> iterator = groups.iterator(); iterator.hasNext(); ) {
                        Group group = iterator.next();
                        if (group != null && "-2".equals(group.getGroupId())) {
                            iterator.remove();
                            b = true;
                            break;
                        }
                    }
                    result.setGroups(groups);
                    adapter.updateData(addBlankView(result));
                    b = true;
                }
                if (!b) {
                    adapter.updateData(addBlankView(result));
                }
                BitdogInterface.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Notifies a full rebuild after updateData has replaced the tree.
                        adapter.notifyDataSetChanged();
                    }
                }, 3);
            }
        }, 1);
    }

    /**
     * getGroupDevice   get the group devices
     *
     * @param datakey datakey
     * @return void
     * Funcion: Este metodo se utiliza para analizar el resultado de la carga de los datos y luego actualizar el arbol
     */
    @Subscribe
    public void getGroupDevice(DataKey datakey) {
        if (datakey == null)
            return;
        KLog.getInstance().e("DeviceManagerActivity datakey = %s", datakey).print();
        // Only the four tree-loading commands are handled; other DataKey events are ignored.
        if (datakey.getCmd() == 2016 || datakey.getCmd() == 2015 || datakey.getCmd() == 2014 || datakey.getCmd() == 2052) {
            if (datakey.getResultCode() == 0) {
                // On success the fresh data now sits under the event's key, so loadCache draws it.
                groupList = ((GroupList) BitdogInterface.getInstance().getData(datakey.getKEY()));
                loadCache(datakey.getKEY());
            } else if (datakey.getCmd() == 2052 && datakey.getResultCode() == 20003) {
                // For 2052, code 20003 clears the tree instead of reporting an error.
                adapter.updateData(new ArrayList<>());
                BitdogInterface.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 3);
            } else {
                handleError(datakey.getResultCode(), datakey.getCmd(), datakey.getErrMsg());
            }
        }
    }

    /**
     * addBlankView   inserts a line item after the group with id "1" and drops existing line items
     *
     * @param groupList batch data
     * @return java.util.List<com.gzch.lsplat.work.mode.Group>
     */
    private List<Group> addBlankView(GroupList groupList) {
        // Returns null when the list has no groups. Otherwise it builds a new list and stores it
        // back into groupList.
        List<Group> groups = groupList.getGroups();
        Group gp = new Group();
        gp.setLine(true);
        if (groupList.getGroups() != null) {
            groups = new ArrayList<>();
            Iterator<Group> iterator = groupList.getGroups().iterator();
            while (iterator.hasNext()) {
                // Existing line items are dropped and one new line is placed after group "1".
                // Example: [g1, line, g2] becomes [g1, newLine, g2].
                Group group = iterator.next();
                if (!group.isLine())
                    groups.add(group);
                if ("1".equals(group.getGroupId())) {
                    groups.add(gp);
                }
            }
            groupList.setGroups(groups);
        }
        return groups;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
