/*
 * Stores a first-launch flag in a private SharedPreferences file; the flag reads true until
 * setFirstTimeLaunch stores another value.
 */
package example.tools.duplicate.photovideofinder;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager
{


    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";



    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "iconic_hi_en_trans";

    public PrefManager(Context context)
    {
        this._context = context;
        this.pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the instance and reused by every write.
        this.editor = this.pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime)
    {
        this.editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, so the value is on disk before this returns.
        this.editor.commit();
    }

    public boolean isFirstTimeLaunch()
    {
        // An absent key counts as a first launch.
        return this.pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
