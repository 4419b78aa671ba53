package com.bravovex.protech.pronet_v2;

import android.content.Context;
import android.content.SharedPreferences;

public class Session{
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context ctx;

    public Session(Context ctx){
        this.ctx=ctx;
        prefs=ctx.getSharedPreferences("myapp",ctx.MODE_PRIVATE);
        // One editor is reused for every later put and commit.
        editor=prefs.edit();
    }

    public void  setLoggedin(boolean logggedin)
    {
        // On logout, clear() is applied before the puts at commit. Every other key, including
        // "id", is removed, and only loggedInmode=false remains.
        if(logggedin)
        {
            editor.putBoolean("loggedInmode",logggedin);
            editor.commit();
        }
        else
        {
            editor.putBoolean("loggedInmode",logggedin);
            editor.clear();
            editor.commit();
        }
    }
    public boolean loggedin()
    {
        return  prefs.getBoolean("loggedInmode",false);
    }

    //for Login id
    public void setLoginid(int logggedinid) {

            editor.putInt("id",logggedinid);
            editor.commit();

    }


    public int  loginid()
    {
        // Returns 0 when no id is stored, including after logout.
        return prefs.getInt("id",0);
    }

}
