/*
 * Stores a login flag and a login id in the private "myapp" preferences file, using one editor
 * kept for the object's lifetime. Each setter commits synchronously.
 */
package com.bravovex.protech.pronet_v2;

import android.content.Context;
import android.content.SharedPreferences;

public class Session{
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context ctx;

    public Session(Context ctx){
        this.ctx=ctx;
        prefs=ctx.getSharedPreferences("myapp",Context.MODE_PRIVATE);
        editor=prefs.edit();
    }

    /**
     * Logging out clears every key in the file; clear is applied before the puts, so the false is
     * not stored either. Afterwards loggedin and loginid return their defaults, false and 0.
     */
    public void  setLoggedin(boolean loggedin)
    {
        if(loggedin)
        {
            editor.putBoolean("loggedInmode",loggedin);
            editor.commit();
        }
        else
        {
            editor.putBoolean("loggedInmode",loggedin);
            editor.clear();
            editor.commit();
        }
    }
    public boolean loggedin()
    {
        return  prefs.getBoolean("loggedInmode",false);
    }

    //for Login id
    public void setLoginid(int loginid) {

            editor.putInt("id",loginid);
            editor.commit();

    }


    /**
     * Returns 0 when no id was stored, or after setLoggedin(false).
     */
    public int  loginid()
    {
        return prefs.getInt("id",0);
    }

}
