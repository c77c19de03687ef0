package standins;

import com.player.action.NativeHandler;
import com.xc.p2pVideo.NativeMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the camera vendor's native libraries behind NativeMediaPlayer (a device's player, which the host
 * can't load): under Robolectric the class's native methods do nothing and its static block loads no library;
 * the callback handler is set as the class sets it. Registered in robolectric.properties.
 */
@Implements(NativeMediaPlayer.class)
public class ShadowNativeMediaPlayer {

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(NativeMediaPlayer.class, "handler", NativeHandler.getInstance().getHandler());
    }
}
