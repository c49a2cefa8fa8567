// Stand-in for LoadSir's Transport (com.kingja.loadsir): changes a state's view (LoadService.setCallBack).
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
