// Stand-in for LoadSir's SuccessCallback (com.kingja.loadsir): the state that shows the content itself.
package com.kingja.loadsir.callback;

public final class SuccessCallback extends Callback {
    @Override
    public int onCreateView() {
        return 0;
    }
}
