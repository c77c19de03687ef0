// Stand-in for the Bitdog camera SDK's database helper (com.gzch.lsplat, not served); the stand-in
// DBAction keeps its rows in memory, so nothing is opened here.
package com.gzch.lsplat.work.db;

import android.content.Context;

public class SQLiteHelper {

    public SQLiteHelper(Context context) {
    }
}
