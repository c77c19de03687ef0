/*
 * Keeps three small tables in a local SQLite database: groups, alerts and outputs. Each row ties
 * one value column (idgrupozona, cmd or idabonadosalida) to an idabonado and idpersona pair. The
 * *Add methods act as upserts: they call the matching get* reader with the pair, insert a new row
 * when it returns null, and otherwise hand off to the update* method, which rewrites the value
 * column on every row with that pair. Readers turn cursor rows into Group, Alert or Domotics
 * objects, either the last match or a full list. Every call fetches its own database handle, so no
 * handle field is kept.
 */
package seldetro.com.ihagroy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import seldetro.com.ihagroy.entities.Alert;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.Group;

import java.util.ArrayList;
import java.util.List;

public class SQLite_OpenHelper extends SQLiteOpenHelper {
    /**
     * The name, cursor factory and version are passed straight to SQLiteOpenHelper, and the
     * version number decides when onUpgrade is called.
     */
    public SQLite_OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, when the database file is first created. The three tables share one shape: an
        // autoincrement key, one value column and the idabonado/idpersona pair. None has a unique
        // constraint on the pair, so one row per pair depends on the *Add methods checking first.
        sqLiteDatabase.execSQL("create table groups(idgroup integer primary key autoincrement, idgrupozona integeer,idabonado integer, idpersona integer);");
        sqLiteDatabase.execSQL("create table alerts(idalert integer primary key autoincrement, cmd integeer,idabonado integer, idpersona integer);");
        sqLiteDatabase.execSQL("create table outputs(idoutput integer primary key autoincrement, idabonadosalida integeer,idabonado integer, idpersona integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
    public void openDB() {
        // getWritableDatabase opens the file, creating it and running onCreate on first use; the
        // handle is not kept because every other method fetches its own.
        this.getWritableDatabase();
    }
    public void closeDB() {
        // Closes the open database; a later call to any method here reopens it through
        // getWritableDatabase or getReadableDatabase.
        this.close();
    }
    public boolean groupAdd(int idgrupozona, int idabonado, int idpersona)
    {
        // Logs the value at error level, with the column name as the tag.
        Log.e("idgrupozona", idgrupozona +"");
        // Example: groupAdd(5, 10, 2) with no row for the pair (10, 2) inserts idgrupozona 5 and
        // returns true; a second call groupAdd(7, 10, 2) finds that row and updates idgrupozona to
        // 7 instead of adding a second row.
        if (getGroup(idabonado, idpersona) == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("idgrupozona", idgrupozona);
            contentValues.put("idabonado", idabonado);
            contentValues.put("idpersona", idpersona);
            // insert returns the new row id, or -1 when the insert fails, so any id above 0 counts
            // as success.
            long i = this.getWritableDatabase().insert("groups", null, contentValues);
            return i <= 0 ? false:true;
        }
        else
        {
            // The update path returns true only when at least one row was changed.
            return updateGroup(idgrupozona,idabonado,idpersona);
        }

    }
    public boolean alertAdd(int cmd, int idabonado, int idpersona)
    {
        Log.e("cmd", cmd +"");
        // Same check-then-insert-or-update flow as groupAdd, keyed on the same pair, but storing
        // cmd in the alerts table.
        if (getAlert(idabonado, idpersona) == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("cmd", cmd);
            contentValues.put("idabonado", idabonado);
            contentValues.put("idpersona", idpersona);
            long i = this.getWritableDatabase().insert("alerts", null, contentValues);
            return i <= 0 ? false:true;
        }
        else
        {
            return updateAlert(cmd,idabonado,idpersona);
        }

    }
    public boolean outputAdd(int idabonadosalida, int idabonado, int idpersona)
    {
        Log.e("idabonadosalida", idabonadosalida +"");
        // Same flow again for the outputs table, storing idabonadosalida.
        if (getOutput(idabonado, idpersona) == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("idabonadosalida", idabonadosalida);
            contentValues.put("idabonado", idabonado);
            contentValues.put("idpersona", idpersona);
            long i = this.getWritableDatabase().insert("outputs", null, contentValues);
            return i <= 0 ? false:true;
        }
        else
        {
            return updateOutput(idabonadosalida,idabonado,idpersona);
        }

    }

    /**
     * Returns null when no row matches. When several rows match, the last row read wins, because p
     * is replaced on each pass. The cursor is closed before returning.
     */
    public Group getGroup(int idabonado, int idpersona) throws SQLException {
        // The filter joins the two int arguments into the text of the where clause, with no
        // selection arguments; the projection order fixes the column indexes read below.
        Cursor cursor = this.getReadableDatabase().query("groups",
                new String[]{"idgroup","idgrupozona", "idabonado", "idpersona"}, "idabonado = " +(idabonado)+" and idpersona = "+(idpersona) , null, null, null, null);
        Group p = null;
        if (cursor.moveToFirst()) {
            do {
                p = new Group();
                // Index 0, the autoincrement key, is never read; index 1 holds the idgrupozona
                // value.
                p.setIdgrupo(cursor.getInt(1));
                p.setIdabonado(cursor.getInt(2));
                p.setIdpersona(cursor.getInt(3));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return  p;
    }

    /**
     * Same lookup as getGroup, on the alerts table: null when no row matches, otherwise an Alert
     * built from the last matching row, with cmd from index 1.
     */
    public Alert getAlert(int idabonado, int idpersona) throws SQLException {
        Cursor cursor = this.getReadableDatabase().query("alerts",
                new String[]{"idalert","cmd", "idabonado", "idpersona"}, "idabonado = " +(idabonado)+" and idpersona = "+(idpersona) , null, null, null, null);
        Alert p = null;
        if (cursor.moveToFirst()) {
            do {
                p = new Alert();
                p.setCmd(cursor.getInt(1));
                p.setIdabonado(cursor.getInt(2));
                p.setIdpersona(cursor.getInt(3));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return  p;
    }
    /**
     * Same lookup on the outputs table, returning a Domotics whose idabonadosalida comes from
     * index 1, or null when the pair has no row.
     */
    public Domotics getOutput(int idabonado, int idpersona) throws SQLException {
        Cursor cursor = this.getReadableDatabase().query("outputs",
                new String[]{"idoutput","idabonadosalida", "idabonado", "idpersona"}, "idabonado = " +(idabonado)+" and idpersona = "+(idpersona) , null, null, null, null);
        Domotics p = null;
        if (cursor.moveToFirst()) {
            do {
                p = new Domotics();
                p.setIdabonadosalida(cursor.getInt(1));
                p.setIdabonado(cursor.getInt(2));
                p.setIdpersona(cursor.getInt(3));
            } while(cursor.moveToNext());
        }
        cursor.close();

        return  p;
    }

    /**
     * Changes only idgrupozona; the pair in the where clause selects the rows and is left as it
     * is. Returns false when no row has the pair, so calling it before groupAdd has inserted
     * anything changes nothing.
     */
    public boolean updateGroup(int idgrupozona, int idabonado, int idpersona) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("idgrupozona", idgrupozona);
        // Condicion para actualizar
        String where     = "idabonado = "+(idabonado) +" and idpersona = "+(idpersona) ;
        // Actualizando
        int count   = this.getWritableDatabase().update("groups", dataToInsert, where, null);
        return count>0;
    }
    /**
     * Same as updateGroup, for the cmd column of alerts.
     */
    public boolean updateAlert(int cmd, int idabonado, int idpersona) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("cmd", cmd);
        // Condicion para actualizar
        String where     = "idabonado = "+(idabonado) +" and idpersona = "+(idpersona) ;
        // Actualizando
        int count   = this.getWritableDatabase().update("alerts", dataToInsert, where, null);
        return count>0;
    }
    /**
     * Same as updateGroup, for the idabonadosalida column of outputs.
     */
    public boolean updateOutput(int idabonadosalida, int idabonado, int idpersona) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("idabonadosalida", idabonadosalida);
        // Condicion para actualizar
        String where     = "idabonado = "+(idabonado) +" and idpersona = "+(idpersona) ;
        // Actualizando
        int count   = this.getWritableDatabase().update("outputs", dataToInsert, where, null);
        return count>0;
    }
    /**
     * Deletes by the value column alone, so rows for every idabonado/idpersona pair holding that
     * idgrupozona are removed. The delete count is discarded, and true comes back even when
     * nothing matched.
     */
    public boolean removeGroup(int idgrupozona) {
        this.getWritableDatabase().delete("groups", "idgrupozona = " + idgrupozona, null);
        return true;
    }
    /**
     * Same as removeGroup, matching on cmd in alerts.
     */
    public boolean removeAlert(int cmd) {
        this.getWritableDatabase().delete("alerts", "cmd = " + cmd, null);
        return true;
    }
    /**
     * Same as removeGroup, matching on idabonadosalida in outputs.
     */
    public boolean removeOutput(int idabonadosalida) {
        this.getWritableDatabase().delete("outputs", "idabonadosalida = " + idabonadosalida, null);
        return true;
    }


    /**
     * Returns one Group per matching row in cursor order, using the same column mapping as
     * getGroup, and an empty list rather than null when the pair has no rows.
     */
    public List<Group> getGroupAll(int idabonado, int idpersona) throws SQLException {
        List<Group> macs = new ArrayList<Group>();
        Cursor cursor = this.getReadableDatabase().query("groups",
                new String[]{"idgroup", "idgrupozona", "idabonado", "idpersona"},
                "idabonado = " + idabonado + " and idpersona = " + (idpersona), null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Group p = new Group();
                p.setIdgrupo(cursor.getInt(1));
                p.setIdabonado(cursor.getInt(2));
                p.setIdpersona(cursor.getInt(3));
                macs.add(p);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return macs;
    }
    /**
     * List form of getAlert, with one Alert per row and an empty list when nothing matches.
     */
    public List<Alert> getAlertAll(int idabonado, int idpersona) throws SQLException {
        List<Alert> macs = new ArrayList<Alert>();
        Cursor cursor = this.getReadableDatabase().query("alerts",
                new String[]{"idalert","cmd", "idabonado", "idpersona"},
                "idabonado = " + idabonado + " and idpersona = " + (idpersona), null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Alert p = new Alert();
                p.setCmd(cursor.getInt(1));
                p.setIdabonado(cursor.getInt(2));
                p.setIdpersona(cursor.getInt(3));
                macs.add(p);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return macs;
    }
    /**
     * List form of getOutput, with one Domotics per row and an empty list when nothing matches.
     */
    public List<Domotics> getOutputAll(int idabonado, int idpersona) throws SQLException {
        List<Domotics> macs = new ArrayList<Domotics>();
        Cursor cursor = this.getReadableDatabase().query("outputs",
                new String[]{"idoutput","idabonadosalida", "idabonado", "idpersona"},
                "idabonado = " + idabonado + " and idpersona = " + (idpersona), null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Domotics p = new Domotics();
                p.setIdabonadosalida(cursor.getInt(1));
                p.setIdabonado(cursor.getInt(2));
                p.setIdpersona(cursor.getInt(3));
                macs.add(p);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return macs;
    }


    /**
     * Deletes every row for the pair and returns true only when at least one row was removed.
     */
    public boolean removeGroupsAll(int idabonado, int idpersona) {

        int count   = this.getWritableDatabase().delete("groups", "idabonado = " +idabonado + " and idpersona = " + idpersona, null);
        return count>0;
    }
    /**
     * Same as removeGroupsAll, for the alerts table.
     */
    public boolean removeAlertsAll(int idabonado, int idpersona) {

        int count   = this.getWritableDatabase().delete("alerts", "idabonado = " +idabonado + " and idpersona = " + idpersona, null);
        return count>0;
    }
    /**
     * Same as removeGroupsAll, for the outputs table.
     */
    public boolean removeOutputsAll(int idabonado, int idpersona) {

        int count   = this.getWritableDatabase().delete("outputs", "idabonado = " +idabonado + " and idpersona = " + idpersona, null);
        return count>0;
    }

}
