// Stand-in for an (obfuscated) blocking-deque library interface, not included. The letter members
// are the queue operations BoundedBlockingQueue calls: a(e) add, b() drop the oldest waiting
// element, b(e) offer, a(e, t, u) timed offer, c(e) put, a() remove, c() poll, a(t, u) timed poll,
// d() element, e() peek, f() take.
package a.a.a;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public interface a_2 extends BlockingQueue<Object> {
	void a(Object e);

	void b();

	boolean b(Object e);

	boolean a(Object e, long timeout, TimeUnit unit) throws InterruptedException;

	void c(Object e) throws InterruptedException;

	Object a();

	Object c();

	Object a(long timeout, TimeUnit unit) throws InterruptedException;

	Object d();

	Object e();

	Object f() throws InterruptedException;
}
