// Stand-in for an (obfuscated) blocking-deque library class, not included: hands each a_2 member
// on to java.util.concurrent.LinkedBlockingDeque, adding at the tail and taking from the head.
package a.a.a;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class b extends LinkedBlockingDeque<Object> implements a_2 {
	public void a(Object e) {
		addLast(e);
	}

	public void b() {
		pollFirst();
	}

	public boolean b(Object e) {
		return offerLast(e);
	}

	public boolean a(Object e, long timeout, TimeUnit unit) throws InterruptedException {
		return offerLast(e, timeout, unit);
	}

	public void c(Object e) throws InterruptedException {
		putLast(e);
	}

	public Object a() {
		return removeFirst();
	}

	public Object c() {
		return pollFirst();
	}

	public Object a(long timeout, TimeUnit unit) throws InterruptedException {
		return pollFirst(timeout, unit);
	}

	public Object d() {
		return getFirst();
	}

	public Object e() {
		return peekFirst();
	}

	public Object f() throws InterruptedException {
		return takeFirst();
	}
}
