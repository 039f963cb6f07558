/*
 * Checks two library pieces under Robolectric. The first is that a Glide request carries the GIF
 * options set on it and falls back to their defaults otherwise. The second is that a binder proxy
 * and stub pass a call, its reply and a thrown exception across a transaction. EchoStub answers
 * code 1 with the echoed text, writes an exception for code 2 and reports higher codes as
 * unhandled. EchoProxy writes the text into the parcel from newRequestParcel and reads one string
 * back.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.allefen.GifOptions;
import app.ipc.InterfaceProxy;
import app.ipc.InterfaceStub;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * Proxy and stub must share this descriptor; a proxy built with another one gets a
     * SecurityException, as the third test shows.
     */
    private static final String DESCRIPTOR = "app.ipc.Echo";

    static class EchoStub extends InterfaceStub {
        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            if (code == 1) {
                reply.writeNoException();
                reply.writeString("echo:" + data.readString());
            } else if (code == 2) {
                reply.writeException(new IllegalStateException("refused"));
            }
            // True for code 2 and below, so only higher codes make transact report the call as
            // unhandled.
            return code <= 2;
        }
    }

    static class EchoProxy extends InterfaceProxy {
        EchoProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        String call(int code, String text) throws RemoteException {
            Parcel data = newRequestParcel();
            data.writeString(text);
            Parcel reply = transactAndRead(code, data);
            // The reply is this method's to recycle, and it is recycled even when reading fails.
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }

    @Test
    public void glideRequestCarriesTheGifOptionsOrTheirDefaults() {
        RequestBuilder<?> request = Glide.with(RuntimeEnvironment.getApplication()).load("a.gif")
                .set(GifOptions.GIF_DISABLE_ANIMATION, true)
                .set(GifOptions.GIF_DECODE_FORMAT, DecodeFormat.PREFER_RGB_565);
        assertEquals(true, request.getOptions().get(GifOptions.GIF_DISABLE_ANIMATION));
        assertEquals(DecodeFormat.PREFER_RGB_565, request.getOptions().get(GifOptions.GIF_DECODE_FORMAT));

        Options plain = Glide.with(RuntimeEnvironment.getApplication()).load("b.gif").getOptions();
        // Without set, get yields each option's default value.
        assertEquals(false, plain.get(GifOptions.GIF_DISABLE_ANIMATION));
        assertEquals(DecodeFormat.DEFAULT, plain.get(GifOptions.GIF_DECODE_FORMAT));
    }

    @Test
    public void proxyAndStubMakeARoundTrip() throws RemoteException {
        EchoProxy proxy = new EchoProxy(new EchoStub().asBinder(), DESCRIPTOR);
        assertEquals("echo:hi", proxy.call(1, "hi"));

        // The exception the stub wrote into the reply is thrown again on the proxy's side, keeping
        // its message.
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> proxy.call(2, "x"));
        assertEquals("refused", thrown.getMessage());
    }

    @Test
    public void stubRefusesAnotherDescriptorAndReportsUnhandledCodes() throws RemoteException {
        EchoStub stub = new EchoStub();
        assertThrows(SecurityException.class, () -> new EchoProxy(stub, "other.Interface").call(1, "hi"));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The raw call writes the descriptor token itself so the stub accepts it and reaches
        // handleTransaction, where code 99 gives false.
        data.writeInterfaceToken(DESCRIPTOR);
        assertFalse(stub.transact(99, data, reply, 0));
        data.recycle();
        reply.recycle();
    }
}
