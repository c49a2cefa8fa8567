// Stand-in for the phone: runs the app under Robolectric against the backend replacement (stubs/server) and
// takes one command a line on standard input (see README.md, "Start"): screen, tap, type, back, wait, shot,
// scroll, scan (the camera), pick (the gallery), quit. The phone has its camera folder and the WeChat app.
package com.eldatro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import com.eldatro.server.BackendServer;
import com.king.zxing.CaptureHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

  /** The start command: the backend on 127.0.0.1, the app pointed at it, then the phone. */
  public static void main(String[] args) {
    BackendServer server = BackendServer.start(0);
    System.setProperty("app.base.url", "http://127.0.0.1:" + server.port() + "/");
    Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
    result.getFailures().forEach(f -> System.out.println("phone failed: " + f.getTrace()));
    server.stop();
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final List<Intent> starts = new ArrayList<>(); // the intent each stack entry was started with
  private Intent pickIntent; // a gallery/camera request waiting for `pick`
  private Activity pickFor;
  private int toasts, screenToasts;
  private boolean closed; // "(the app has closed)" was said

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String[] perms = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    // Every permission the manifest requests is granted before launch, whereas a phone asks the
    // user at run time for the dangerous ones and may be refused.
    shadowOf(app).grantPermissions(perms); // the user allows what the app asks
    new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs(); // the camera folder
    PackageInfo wechat = new PackageInfo();
    wechat.packageName = "com.tencent.mm"; // the WeChat app that stubs/wechat plays
    // Only a bare PackageInfo with that package name is installed, so the package manager reports
    // it present but it has no activities or version.
    shadowOf(app.getPackageManager()).installPackage(wechat);
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    launch(launch, null);
    settle();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      String[] w = line.split("\\s+", 3);
      try {
        if (!command(w)) break;
      } catch (Exception e) {
        System.out.println("error: " + e);
      }
      settle();
      System.out.flush();
    }
  }

  private boolean command(String[] w) throws Exception {
    String arg = w.length > 1 ? w[1] : "";
    switch (w[0]) {
      case "quit": return false;
      case "screen": screen(); break;
      case "tap": tap(line(w, 1)); break;
      case "type": type(arg, w.length > 2 ? w[2] : ""); break;
      case "scroll": scroll(line(w, 1)); break;
      case "back": back(); break;
      case "wait": waitFor(Long.parseLong(arg)); break;
      case "shot": shot(new File(arg)); break;
      case "scan": String code = CaptureHelper.scanImage(new File(line(w, 1)));
        System.out.println(code == null ? "no code in that image" : "camera sees: " + code); break;
      case "pick": pick(new File(line(w, 1))); break;
      default: System.out.println("commands: screen, tap <id|text>, type <id> <text>, scroll <id|text>, back, wait <ms>, shot <file.png>, "
          + "scan <image>, pick <image>, quit");
    }
    return true;
  }

  private static String line(String[] w, int from) {
    StringBuilder b = new StringBuilder();
    for (int i = from; i < w.length; i++) b.append(i > from ? " " : "").append(w[i]);
    return b.toString();
  }

  // ---- activities: the launcher, then every activity the app starts; finished ones go, results go back.

  private Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
  }

  @SuppressWarnings("unchecked")
  private void launch(Intent intent, Activity parent) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    if (cls == null) {
      android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
      if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) cls = ri.activityInfo.name;
    }
    // A picker activity is never created here, unlike on a phone, where the gallery or camera
    // screen would open; the request and its caller are held until `pick` answers them.
    if (cls != null && cls.startsWith("com.luck.picture.lib.")) {
      pickIntent = intent;
      pickFor = parent;
      System.out.println("(the gallery/camera is open: answer with `pick <image-file>`)");
      return;
    }
    // An intent that resolves to no activity of this app is only printed; it opens no other app
    // and raises no error.
    if (cls == null) {
      System.out.println("(leaves the app: " + intent + ")");
      return;
    }
    if (parent != null && !stack.isEmpty()) stack.get(stack.size() - 1).pause();
    ActivityController<? extends Activity> c =
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup();
    if (parent != null && !stack.isEmpty()) stack.get(stack.size() - 1).stop();
    stack.add(c);
    starts.add(intent);
  }

  /** Lets posted work run, opens started activities and closes finished ones until nothing changes. */
  private void settle() throws Exception {
    // At most 20 rounds are run, so a chain that keeps starting or finishing activities past that
    // is left for the next `settle`, which a phone would not cap.
    for (int round = 0; round < 20; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean changed = false;
      Application app = RuntimeEnvironment.getApplication();
      for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
        launch(next, top());
        shadowOf(Looper.getMainLooper()).idle();
      }
      for (int i = stack.size() - 1; i >= 0; i--) {
        Activity a = stack.get(i).get();
        if (!a.isFinishing() && !a.isDestroyed()) continue;
        boolean wasTop = i == stack.size() - 1;
        ActivityController<? extends Activity> c = stack.remove(i);
        Intent started = starts.remove(i);
        if (!a.isDestroyed()) c.pause().stop().destroy();
        if (i > 0) {
          try {
            // The result goes to the entry just below the finished one, which matches a phone only
            // when that entry started it; receiveResult throws when the finished activity was not
            // started for a result.
            shadowOf(stack.get(i - 1).get()).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
          } catch (RuntimeException notForResult) { /* started without a result */ }
          // Only a finished top entry brings the one below back through restart and resume;
          // removing a lower entry leaves the top running.
          if (wasTop && i == stack.size()) stack.get(i - 1).restart().resume();
        }
        changed = true;
      }
      if (!changed) break;
    }
    if (stack.isEmpty() && !closed) System.out.println("(the app has closed)");
    closed = stack.isEmpty();
    // Only the latest toast is printed, so several toasts shown during one settle appear as a
    // single line.
    if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    toasts = ShadowToast.shownToastCount();
  }

  private void waitFor(long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    // Each step sleeps 25 ms of wall time and then moves the main looper's clock on by 25 ms, so a
    // 1000 ms wait gives about 40 rounds of both.
    while (System.currentTimeMillis() < end) { // real time for network threads, clock time for delayed posts
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
      settle();
    }
  }

  // ---- windows: the top activity's and the dialogs/popups it shows, topmost last.

  private List<View> windows() {
    List<View> out = new ArrayList<>();
    Activity top = top();
    if (top == null) return out;
    out.add(top.getWindow().getDecorView());
    Object global = ReflectionHelpers.callStaticMethod(
        ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
    List<View> roots = ReflectionHelpers.getField(global, "mViews");
    for (View root : roots) {
      if (root != out.get(0) && root.isShown() && activityOf(root.getContext()) == top) out.add(root);
    }
    return out;
  }

  private static Activity activityOf(Context c) {
    while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
    return c instanceof Activity ? (Activity) c : null;
  }

  private void screen() {
    Activity top = top();
    if (top == null) return;
    System.out.println("activity: " + top.getClass().getName());
    unnamed.clear();
    List<View> ws = windows();
    for (int i = 0; i < ws.size(); i++) {
      if (i > 0) System.out.println("window: " + describeWindow(ws.get(i)));
      list(ws.get(i), "  ");
    }
    if (toasts > screenToasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    screenToasts = toasts;
  }

  private static String describeWindow(View root) {
    return root.getClass().getSimpleName().equals("DecorView") ? "dialog" : "popup";
  }

  /** On the screen: shown and not scrolled or paged out of sight. */
  private static boolean visible(View v) {
    return v.isShown() && v.getGlobalVisibleRect(new Rect());
  }

  /** Within the screen's width: not on a pager's page beside the current one. */
  private static boolean across(View v) {
    int[] at = new int[2];
    v.getLocationOnScreen(at);
    return at[0] < v.getRootView().getWidth() && at[0] + v.getWidth() > 0;
  }

  private final List<View> unnamed = new ArrayList<>(); // views without an id, as `@n` in the last `screen`

  private void list(View v, String indent) {
    if (!visible(v)) return;
    String id = idName(v);
    String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
    boolean more = v instanceof ViewGroup && v.canScrollVertically(1);
    boolean worth = id != null || !text.isEmpty() || more || v.isClickable() && !(v instanceof ViewGroup);
    String inner = indent;
    if (worth) {
      if (id == null) unnamed.add(v);
      StringBuilder b = new StringBuilder(indent).append(id != null ? id : "@" + unnamed.size()).append(' ')
          .append(v.getClass().getSimpleName());
      if (!text.isEmpty()) b.append(" \"").append(text.replace("\n", "\\n")).append('"');
      if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
        b.append(" hint=\"").append(((EditText) v).getHint()).append('"');
      }
      if (!v.isEnabled()) b.append(" [disabled]");
      if (v instanceof Checkable && ((Checkable) v).isChecked()) b.append(" [checked]");
      if (v.isSelected()) b.append(" [selected]");
      if (more) b.append(" [more below]");
      System.out.println(b);
      inner = indent + "  ";
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) list(g.getChildAt(i), inner);
    }
  }

  private static String idName(View v) {
    if (v.getId() == View.NO_ID || (v.getId() & 0xff000000) == 0) return null; // none, or made in code
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException generated) {
      return null;
    }
  }

  /** `@n` from the last screen, the view with that id name, the one showing exactly that text, or containing it. */
  private View find(String key) {
    return find(key, false);
  }

  private View find(String key, boolean offScreen) {
    if (key.matches("@\\d+") && Integer.parseInt(key.substring(1)) <= unnamed.size()) {
      return unnamed.get(Integer.parseInt(key.substring(1)) - 1);
    }
    List<View> ws = windows();
    Collections.reverse(ws);
    for (int pass = 0; pass < 3; pass++) {
      for (View root : ws) {
        View hit = find(root, key, pass, offScreen);
        if (hit != null) return hit;
      }
    }
    throw new IllegalArgumentException("no view \"" + key + "\" on the screen");
  }

  private static View find(View v, String key, int pass, boolean offScreen) {
    if (offScreen ? !v.isShown() || !across(v) : !visible(v)) return null;
    if (pass == 0 && key.equals(idName(v))) return v;
    if (pass > 0 && v instanceof TextView) {
      String t = ((TextView) v).getText().toString().trim();
      if (pass == 1 ? t.equals(key) : t.contains(key)) return v;
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int k = 0; k < g.getChildCount(); k++) { // the topmost when on screen, else the first
        View hit = find(g.getChildAt(offScreen ? k : g.getChildCount() - 1 - k), key, pass, offScreen);
        if (hit != null) return hit;
      }
    }
    return null;
  }

  private void tap(String key) {
    View v = find(key);
    View target = v;
    while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
    if (!target.isClickable()) target = v;
    if (!target.isEnabled()) System.out.println("(it is disabled)");
    // After the pause, performClick calls the click listener directly: no touch events are
    // dispatched, unlike a finger's tap, so touch listeners and pressed states do not run.
    SystemClock.sleep(600); // a finger is not faster than the app's double-tap guard
    target.performClick();
  }

  /** Brings a view below the fold on screen; a scrollable view named itself scrolls on by a screenful. */
  private void scroll(String key) {
    View v = find(key, true);
    Rect seen = new Rect();
    boolean whole = v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight();
    boolean moved = !whole && v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
    if (!moved && v.canScrollVertically(1)) v.scrollBy(0, v.getHeight() * 4 / 5);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the rows that come in are laid out
    if (!visible(v)) System.out.println("(still out of sight)");
  }

  private void type(String key, String text) {
    View v = find(key);
    if (!(v instanceof EditText)) throw new IllegalArgumentException(key + " is not a text field");
    v.requestFocus();
    ((EditText) v).setText(text);
  }

  private void back() {
    List<View> ws = windows();
    if (ws.isEmpty()) return;
    View root = ws.get(ws.size() - 1);
    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  private void shot(File file) throws Exception {
    List<View> ws = windows();
    if (ws.isEmpty()) return;
    View decor = ws.get(0);
    int w = decor.getWidth(), h = decor.getHeight();
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    decor.draw(canvas);
    for (View root : ws.subList(1, ws.size())) {
      WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
      if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
        // The dim is painted as flat black with dimAmount as alpha, so a dimAmount of 0.6 gives an
        // alpha of 153 over the layers already drawn.
        canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
      }
      Rect at = new Rect();
      int gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity;
      Gravity.apply(gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
      canvas.save();
      canvas.translate(at.left, at.top);
      root.draw(canvas);
      canvas.restore();
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("saved " + file + " (" + w + "x" + h + ")");
  }

  /** The gallery's (or camera's) answer: the picked image goes back to the screen that asked. */
  private void pick(File image) {
    if (pickIntent == null) {
      System.out.println("nothing is asking for a picture");
      return;
    }
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(image.getAbsolutePath(), o);
    LocalMedia m = new LocalMedia();
    m.setPath(image.getAbsolutePath());
    m.setRealPath(image.getAbsolutePath());
    m.setCompressed(true); // as the compressing picker the app asks for returns it
    m.setCompressPath(image.getAbsolutePath());
    m.setFileName(image.getName());
    m.setMimeType(o.outMimeType != null ? o.outMimeType : "image/jpeg");
    m.setWidth(o.outWidth);
    m.setHeight(o.outHeight);
    m.setSize(image.length());
    List<LocalMedia> picked = new ArrayList<>(Collections.singletonList(m));
    shadowOf(pickFor).receiveResult(pickIntent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    // Clearing the request means a second `pick` finds nothing asking, and the picked file is
    // reported as already compressed, with its real path and compressed path both set to the file
    // itself.
    pickIntent = null;
  }
}
