/*
 * Shows a lock popup for the shipping or receiving flow named by beFrom, saves what it shows in
 * the lock_abnormal preferences, and runs the matching CommonMethods lock call on a background
 * thread. onCreate fixes the order: addWidget opens the preferences and reads the scanning user,
 * then setView picks a layout by flow name, fills it and saves the record. The popup is shown only
 * if a layout was inflated. A call with beFrom Login rebuilds the popup from the saved record
 * instead of from param. The unlock button passes the typed name and password, plus saved values,
 * to an UnlockThread.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Thread.UnlockThread;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class AbnormalAcitivity {
    public static final String Tag = "AbnormalAcitivity";
    AQuery query;
    /**
     * Opened by addWidget on lock_abnormal. It holds the flow name under name, up to five values
     * under parameterOne to parameterFive, and state.
     */
    SharedPreferences sp = null;
    /**
     * Values split from param on commas; the fill methods and AbnormalThread read them by
     * position.
     */
    String[] parameters = null;
    /**
     * Flow names compared both with beFrom and with the name stored in preferences; the same
     * string picks the layout, the saved record and the CommonMethods call.
     */
    String SHIPPING_SHIPPING_CHECKPLATENO = "Shipping_Shipping_CheckPlateNo";
    String SHIPPING_SHIPPING_CHECKPACKAGE = "Shipping_Shipping_CheckPackage";
    String SHIPPING_SHIPPING_UPDATELOADTRUCKFLAG = "Shipping_Shipping_UpdateLoadTruckFlag";
    String RECEIVING_PACKAGEPN_GETPARTNO = "Receiving_PackagePN_GetPartNo";
    String RECEIVING_PACKAGEPN_GETQTY = "Receiving_PackagePN_GetQty";
    String SHIPPING_PICK_COMBINESCAN = "Shipping_Pick_CombineScan";
    /**
     * Read from the User preferences in addWidget and passed to every lock call in AbnormalThread;
     * null if no user name was saved.
     */
    String ScanBy = "";
    /**
     * Stays null unless setContentView runs, which is how onCreate decides whether there is
     * anything to show.
     */
    PopupWindow popupWindow = null;

    /**
     * Root of the inflated popup layout; every field lookup goes through it, so it must be set
     * before any fill method runs.
     */
    View view = null;
    private Context context;
    private LinearLayout linear;
    private String beFrom;
    private String param;

    public AbnormalAcitivity() {
    }

    /**
     * linear only anchors the popup in showAtLocation; nothing is added to it.
     */
    public AbnormalAcitivity(Context context, String beFrom, String param, LinearLayout linear) {
        super();
        this.context = context;
        this.linear = linear;
        this.beFrom = beFrom;
        this.param = param;
    }

    /**
     * The order matters: setView reads sp and query created by addWidget, and the click handler
     * reads view and popupWindow created by setView.
     */
    public void onCreate() {
        Log.i("Tag", "AbnormalAcitivity");
        addWidget();
        setView(param, beFrom);
        // A Login call with no saved name, or a name matching no branch, inflates nothing.
        // Example: beFrom Login with name absent from preferences returns here without showing
        // anything.
        if (popupWindow == null) {
            return;
        }
        query.id(view.findViewById(R.id.unlock)).clicked(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String name = query.id(view.findViewById(R.id.abnormal_name)).getText().toString().trim();
                String pass = query.id(view.findViewById(R.id.abnormal_pass)).getText().toString().trim();
                if (!name.equals("") && !pass.equals("")) {
                    // The unlock values come from the saved record, not from param, so a popup
                    // rebuilt at Login unlocks the same way as the first one.
                    final String from = sp.getString("name", null);
                    if (from.equals(SHIPPING_SHIPPING_CHECKPLATENO) || from.equals(SHIPPING_SHIPPING_CHECKPACKAGE) || from.equals(SHIPPING_SHIPPING_UPDATELOADTRUCKFLAG)) {
                        // Load truck flows pass parameterOne, parameterFive and parameterTwo;
                        // parameterFive is null when setviews got only four values.
                        new Thread(new UnlockThread(name, pass, context, sp.getString("parameterOne", null), sp.getString("parameterFive", null), sp.getString("parameterTwo", null), popupWindow)).start();
                    } else {
                        if (from.equals(RECEIVING_PACKAGEPN_GETPARTNO)) {
                            // The part number flow passes the fixed Unlock_CollectPN_PN where the
                            // load truck flows pass parameterFive.
                            new Thread(new UnlockThread(name, pass, context, sp.getString("parameterOne", null), "Unlock_CollectPN_PN", sp.getString("parameterTwo", null), popupWindow)).start();
                        } else {
                            // Every other stored name, including the quantity and combine flows,
                            // ends here with Unlock_LoadTruck and an empty third value.
                            new Thread(new UnlockThread(name, pass, context, sp.getString("parameterOne", null), "Unlock_LoadTruck", "", popupWindow)).start();
                        }
                    }
                } else {
                    // Either field empty after trimming, such as a name of only spaces, stops here
                    // with a toast and starts no thread.
                    Toast.makeText(context, context.getResources().getString(R.string.no_namepass), Toast.LENGTH_LONG).show();
                }
            }
        });

        popupWindow.showAtLocation(linear, Gravity.CENTER, 0, 0);
    }

    /**
     * Both preference files are private to the app; ScanBy is read once here and reused by every
     * AbnormalThread this instance starts.
     */
    public void addWidget() {
        query = new AQuery(context);
        sp = context.getSharedPreferences("lock_abnormal", Context.MODE_PRIVATE);

        ScanBy = context.getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
    }

    /**
     * Each call inflates a fresh layout and replaces both view and popupWindow, so only the last
     * layout chosen can be shown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setContentView(int id) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(id, null);
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Focusable so that views inside the popup, such as the name and password fields, can take
        // input focus.
        popupWindow.setFocusable(true);
    }

    /**
     * tem is the comma-separated param and be the flow name. The three load truck flows and the
     * part number and combine flows build the popup from tem, save it and start AbnormalThread.
     * Login instead rebuilds the popup from the saved record and starts no thread. Any other be
     * leaves popupWindow as it was.
     */
    public void setView(String tem, final String be) {
        if (be.equals(SHIPPING_SHIPPING_CHECKPLATENO) || be.equals(SHIPPING_SHIPPING_CHECKPACKAGE) || be.equals(SHIPPING_SHIPPING_UPDATELOADTRUCKFLAG)) {
            setContentView(R.layout.load_truck_abnormal);
            // setviews reads indices 0 to 3, so tem needs at least four values. split drops
            // trailing empty strings: "T,P,L,D" gives four values, while "T,P,L," gives three.
            parameters = tem.split(",");
            addView(be);
            // The thread gets the same array, so it sends exactly the values just shown and saved.
            new Thread(new AbnormalThread(be, parameters, context)).start();
        } else {
            // Rebuilds from the record a fill method committed, so it also works after the process
            // has restarted.
            if (be.equals("Login")) {
                String from = sp.getString("name", null);
                if (from != null) {
                    if (from.equals(SHIPPING_SHIPPING_CHECKPLATENO) || from.equals(SHIPPING_SHIPPING_CHECKPACKAGE) || from.equals(SHIPPING_SHIPPING_UPDATELOADTRUCKFLAG)) {
                        // Only the fields are refilled here; the record is not rewritten and no
                        // lock call is repeated.
                        setContentView(R.layout.load_truck_abnormal);
                        query.id(view.findViewById(R.id.load_truck_abnormal_Truck)).text(sp.getString("parameterOne", null));
                        query.id(view.findViewById(R.id.load_truck_abnormal_PIDss)).text(sp.getString("parameterTwo", null));
                        query.id(view.findViewById(R.id.load_truck_abnormal_Plate)).text(sp.getString("parameterThree", null));
                        query.id(view.findViewById(R.id.load_truck_abnormal_Dock)).text(sp.getString("parameterFour", null));
                    } else {
                        if (from.equals(RECEIVING_PACKAGEPN_GETPARTNO)) {
                            setContentView(R.layout.pallet_partno_abnormal_pna);
                            query.id(view.findViewById(R.id.pallet_partno_abnormal_pna_RCV_No)).text(sp.getString("parameterOne", null));
                            query.id(view.findViewById(R.id.pallet_partno_abnormal_pna_PKG_ID)).text(sp.getString("parameterTwo", null));
                            query.id(view.findViewById(R.id.pallet_partno_abnormal_pna_PN)).text(sp.getString("parameterThree", null));
                        } else {
                            // The quantity flow is restored here from a saved record; setView has
                            // no param branch for it.
                            if (from.equals(RECEIVING_PACKAGEPN_GETQTY)) {
                                setContentView(R.layout.pallet_partno_abnormal_qty);
                                query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_RCV_No)).text(sp.getString("parameterOne", null));
                                query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_PKG_ID)).text(sp.getString("parameterTwo", null));
                                query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_PN)).text(sp.getString("parameterThree", null));
                                query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_QTY)).text(sp.getString("parameterFour", null));
                            } else {
                                if (from.equals(SHIPPING_PICK_COMBINESCAN)) {
                                    setContentView(R.layout.pallet_partno_abnormal_combine);
                                    query.id(view.findViewById(R.id.pallet_partno_abnormal_combine_Truck)).text(sp.getString("parameterOne", null));
                                    query.id(view.findViewById(R.id.pallet_partno_abnormal_combine_Pid)).text(sp.getString("parameterTwo", null));
                                }
                            }
                        }
                    }
                } else {
                    // With no saved name there is nothing to restore; on a fresh instance
                    // popupWindow is still null, so onCreate returns without showing anything.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            } else {
                if (be.equals(RECEIVING_PACKAGEPN_GETPARTNO)) {
                    setContentView(R.layout.pallet_partno_abnormal_pna);
                    // setpnaview and AbnormalThread both read index 3, so tem needs at least four
                    // values here too.
                    parameters = tem.split(",");
                    setpnaview();
                    new Thread(new AbnormalThread(be, parameters, context)).start();
                } else {
                    if (be.equals(SHIPPING_PICK_COMBINESCAN)) {
                        setContentView(R.layout.pallet_partno_abnormal_combine);
                        // Only indices 0 and 1 are used on this path, so two values are enough.
                        parameters = tem.split(",");
                        setcombineview();
                        new Thread(new AbnormalThread(be, parameters, context)).start();
                    }

                }
            }

        }
    }

    /**
     * Maps the load truck flow name to the index setviews expects: CheckPlateNo 0, CheckPackage 1,
     * UpdateLoadTruckFlag 2. Other names do nothing.
     */
    public void addView(String name) {
        if (name.equals("Shipping_Shipping_CheckPlateNo")) {
            setviews(0);
        } else {
            if (name.equals(SHIPPING_SHIPPING_CHECKPACKAGE)) {
                setviews(1);
            } else {
                if (name.equals(SHIPPING_SHIPPING_UPDATELOADTRUCKFLAG)) {
                    setviews(2);
                }
            }
        }
    }

    /**
     * Shows the first two values and saves them as the combine record that the Login branch and
     * the unlock button read back.
     */
    public void setcombineview() {
        query.id(view.findViewById(R.id.pallet_partno_abnormal_combine_Truck)).text(parameters[0]);
        query.id(view.findViewById(R.id.pallet_partno_abnormal_combine_Pid)).text(parameters[1]);

        Editor edit = sp.edit();
        edit.putString("name", SHIPPING_PICK_COMBINESCAN);
        edit.putString("parameterOne", parameters[0]);
        edit.putString("parameterTwo", parameters[1]);
        edit.putBoolean("state", true);
        // commit writes synchronously, so the record is stored before setView starts the lock
        // thread.
        edit.commit();
    }

    /**
     * Needs at least five values, since it reads parameters[4].
     */
    public void setqtyview() {
        query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_RCV_No)).text(parameters[0]);
        query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_PKG_ID)).text(parameters[1]);
        query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_PN)).text(parameters[2]);
        query.id(view.findViewById(R.id.pallet_partno_abnormal_qty_QTY)).text(parameters[4]);

        Editor edit = sp.edit();
        edit.putString("name", RECEIVING_PACKAGEPN_GETQTY);
        edit.putString("parameterOne", parameters[0]);
        edit.putString("parameterTwo", parameters[1]);
        edit.putString("parameterThree", parameters[2]);
        edit.putString("parameterFour", parameters[3]);
        edit.putString("parameterFive", parameters[4]);
        edit.putBoolean("state", true);
        edit.commit();
    }

    /**
     * Also saves index 3 as parameterFour without showing it; AbnormalThread passes that same
     * index as the second argument of the part number lock call.
     */
    public void setpnaview() {
        query.id(view.findViewById(R.id.pallet_partno_abnormal_pna_RCV_No)).text(parameters[0]);
        query.id(view.findViewById(R.id.pallet_partno_abnormal_pna_PKG_ID)).text(parameters[1]);
        query.id(view.findViewById(R.id.pallet_partno_abnormal_pna_PN)).text(parameters[2]);
        Editor edit = sp.edit();
        edit.putString("name", RECEIVING_PACKAGEPN_GETPARTNO);
        edit.putString("parameterOne", parameters[0]);
        edit.putString("parameterTwo", parameters[1]);
        edit.putString("parameterThree", parameters[2]);
        edit.putString("parameterFour", parameters[3]);
        edit.putBoolean("state", true);
        edit.commit();
    }


    /**
     * i chooses which load truck name is stored. A value outside 0 to 2 stores no name and leaves
     * any earlier name in place.
     */
    public void setviews(int i) {
        query.id(view.findViewById(R.id.load_truck_abnormal_Truck)).text(parameters[0]);
        query.id(view.findViewById(R.id.load_truck_abnormal_PIDss)).text(parameters[1]);
        query.id(view.findViewById(R.id.load_truck_abnormal_Plate)).text(parameters[2]);
        query.id(view.findViewById(R.id.load_truck_abnormal_Dock)).text(parameters[3]);

        Editor edit = sp.edit();
        if (i == 0) {
            edit.putString("name", SHIPPING_SHIPPING_CHECKPLATENO);
        } else {
            if (i == 1) {
                edit.putString("name", SHIPPING_SHIPPING_CHECKPACKAGE);
            } else {
                if (i == 2) {
                    edit.putString("name", SHIPPING_SHIPPING_UPDATELOADTRUCKFLAG);
                }
            }
        }

        edit.putString("parameterOne", parameters[0]);
        edit.putString("parameterTwo", parameters[1]);
        edit.putString("parameterThree", parameters[2]);
        edit.putString("parameterFour", parameters[3]);
        // The fifth value is optional here; when it is absent, any older parameterFive is
        // removed from preferences.
        if (parameters.length > 4) {
            edit.putString("parameterFive", parameters[4]);
        } else {
            edit.remove("parameterFive");
        }

        edit.putBoolean("state", true);
        edit.commit();
    }

    /**
     * Runs the lock call for one flow and reports the outcome through handler. It is built on the
     * thread calling setView and then wrapped in a new Thread, so its run method executes on that
     * new thread.
     */
    @SuppressLint("HandlerLeak")
    public class AbnormalThread extends Thread {
        JSONArray json = null;
        Context context;
        String[] parameter = null;
        String name = "";

        public AbnormalThread(String name, String[] parameter, Context context) {
            this.context = context;
            this.parameter = parameter;
            this.name = name;
        }

        @Override
        public void run() {
            // prepare gives the worker its own looper, so the quit and loop calls at the end have
            // one to act on; without it, myLooper() would return null.
            Looper.prepare();
            Message mess = new Message();
            // Each flow name picks its own CommonMethods call, and the two package flows share one
            // call with the same arguments. A name matching none leaves json null, which is
            // reported as an error.
            if (name.equals(SHIPPING_SHIPPING_CHECKPLATENO)) {
                json = CommonMethods.getPDA_Lock_LoadErroTruck(parameter[0], "", "", "", ScanBy);
            } else {
                if (name.equals(SHIPPING_SHIPPING_CHECKPACKAGE)) {
                    json = CommonMethods.getPDA_Lock_LoadErroPackageID(parameter[0], parameter[1], ScanBy);
                } else {
                    if (name.equals(SHIPPING_SHIPPING_UPDATELOADTRUCKFLAG)) {
                        json = CommonMethods.getPDA_Lock_LoadErroPackageID(parameter[0], parameter[1], ScanBy);
                    } else {
                        if (name.equals(RECEIVING_PACKAGEPN_GETPARTNO)) {
                            // Arguments go in the order index 0, 3, 1, 2, so the fourth value from
                            // param is passed second.
                            json = CommonMethods.getPDA_Lock_ReceivingPNAbnormal(parameter[0], parameter[3], parameter[1], parameter[2], ScanBy);
                        } else {
                            if (name.equals(RECEIVING_PACKAGEPN_GETQTY)) {
                                // Same order plus index 4 before ScanBy, so the quantity flow
                                // needs five values.
                                json = CommonMethods.getPDA_Lock_ReceivingQtyAbnormal(parameter[0], parameter[3], parameter[1], parameter[2], parameter[4], ScanBy);
                            } else {
                                if (name.equals(SHIPPING_PICK_COMBINESCAN)) {
                                    json = CommonMethods.getPDA_Lock_ShippingCombinePKGAbnormal(parameter[0], parameter[1], ScanBy);
                                }
                            }
                        }
                    }
                }
            }
            // Only null counts as failure; an empty array still counts as success and is examined
            // by the handler.
            if (json != null) {
                mess.arg1 = Common.SUCCESS;
            } else {
                mess.arg1 = Common.ERROR;
            }
            handler.sendMessage(mess);
            // The looper is quit first, so loop() returns at once and the thread ends.
            Looper.myLooper().quit();
            Looper.loop();
        }

        /**
         * Created while AbnormalThread is constructed, so it binds to the looper of the
         * constructing thread, not the worker. That thread must have a looper, and the toasts
         * appear on it.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mess) {
                if (mess.arg1 == Common.ERROR) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
                            .show();
                } else if (mess.arg1 == Common.SUCCESS) {
                    try {
                        // Reads Rows from the first object. An empty array or a missing Rows key
                        // raises JSONException, which is only printed and shows no toast.
                        int row = json.getJSONObject(0).getInt("Rows");
                        // Rows 0 shows Lock_NO and Rows 1 shows Lock_OK; any other count shows
                        // nothing.
                        if (row == 0) {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.Lock_NO),
                                    Toast.LENGTH_SHORT).show();
                        } else if (row == 1) {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.Lock_OK),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
