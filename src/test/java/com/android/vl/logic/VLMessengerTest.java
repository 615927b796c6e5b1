/*
 * Robolectric tests for VLMessenger delivery and VLVersionable versions. Listeners made by
 * listener() record "name:args" and their sender, and the shared _references keeps them alive.
 * idle() runs everything queued on the main looper, and nothing is delivered before it runs.
 */
package com.android.vl.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VLMessengerTest {

	/**
	 * Without this, listeners held only weakly by the messengers could be collected mid-test.
	 */
	VLMessageListener.References _references = new VLMessageListener.References();
	List<String> _got = new ArrayList<String>();
	List<VLBinder> _senders = new ArrayList<VLBinder>();

	VLMessageListener listener(final String name) {
		return new VLMessageListener(_references) {
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				_got.add(name + ":" + args);
				_senders.add(sender);
			}
		};
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deliversLaterOnTheMainThreadToEachSubscriberWithItsArgs() {
		Object owner = new Object();
		VLMessenger messenger = new VLMessenger(owner);
		messenger.Subscribe(listener("a"));
		messenger.Subscribe(listener("b"));
		messenger.PostMessage("x");
		messenger.PostMessage();
		// Nothing arrives while posting, because delivery waits for the looper.
		assertTrue(_got.isEmpty());
		idle();
		// Messages go out in posting order, and each reaches subscribers in subscription order.
		assertEquals(Arrays.asList("a:x", "b:x", "a:null", "b:null"), _got);
		assertSame(messenger, _senders.get(0));
		// The constructor argument is stored as _owner, while listeners receive the messenger
		// itself as sender.
		assertSame(owner, messenger._owner);
	}

	@Test
	public void cancelDropsWhatIsQueued() {
		VLMessenger messenger = new VLMessenger();
		messenger.Subscribe(listener("a"));
		messenger.PostMessage();
		messenger.PostMessage("y");
		messenger.CancelPostMessage();
		idle();
		assertTrue(_got.isEmpty());
		messenger.PostMessage("z");
		idle();
		assertEquals(Arrays.asList("a:z"), _got);
	}

	@Test
	public void listenersAreHeldWeaklySoOnlyReferencedOnesStay() throws InterruptedException {
		VLMessenger messenger = new VLMessenger();
		// Built without a References object, so only the local variable keeps it reachable.
		VLMessageListener orphan = new VLMessageListener() {
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				_got.add("orphan");
			}
		};
		messenger.Subscribe(orphan);
		messenger.Subscribe(listener("kept"));
		WeakReference<VLMessageListener> gone = new WeakReference<VLMessageListener>(orphan);
		orphan = null;
		// Calls gc up to 50 times, 10 ms apart, until the weak reference clears.
		for (int i = 0; i < 50 && gone.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(gone.get());
		messenger.PostMessage();
		idle();
		// The collected listener is dropped silently, and the kept one still hears the message.
		assertEquals(Arrays.asList("kept:null"), _got);
	}

	@Test
	public void subscribingOrUnsubscribingDuringADeliveryDoesNotBreakIt() {
		final VLMessenger messenger = new VLMessenger();
		final VLMessageListener b = listener("b");
		final VLMessageListener c = listener("c");
		messenger.Subscribe(new VLMessageListener(_references) {
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				_got.add("a");
				messenger.Unsubscribe(b);
				messenger.Subscribe(c);
			}
		});
		messenger.Subscribe(b);
		messenger.PostMessage();
		idle();
		// a unsubscribed b before b's turn, so b is skipped. c joined mid-walk, so it waits for
		// the next message.
		assertEquals(Arrays.asList("a"), _got);
		messenger.PostMessage();
		idle();
		// In the second round, a's Unsubscribe and Subscribe change nothing, and c now hears the
		// message.
		assertEquals(Arrays.asList("a", "a", "c:null"), _got);
	}

	@Test
	public void aVersionChangePostsAndBumpsTheParent() {
		VLVersionable parent = new VLVersionable();
		VLVersionable child = new VLVersionable();
		child.setParentVersionable(parent);
		parent.getMsgrVersionChanged().Subscribe(listener("parent"));
		child.getMsgrVersionChanged().Subscribe(listener("child"));
		child.ModifyVersion();
		assertEquals(1, child.getVersion());
		// Counts rise synchronously, and only the messages wait for the looper.
		assertEquals(1, parent.getVersion());
		parent.ModifyVersion();
		assertEquals(1, child.getVersion());
		assertEquals(2, parent.getVersion());
		idle();
		// The child's change posts for the child, then for the parent. The parent's own change
		// posts once more.
		assertEquals(Arrays.asList("child:null", "parent:null", "parent:null"), _got);
	}
}
