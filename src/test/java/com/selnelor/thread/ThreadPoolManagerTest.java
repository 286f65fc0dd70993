/*
 * A ThreadPoolManager made with new has no executor yet, so executeTask throws
 * NullPointerException. Built as a Spring bean, it must run all six submitted tasks. Each task
 * waits on a shared gate before counting down, and the test allows 10 seconds for all of them.
 */
package com.selnelor.thread;

import static org.junit.Assert.*;

import java.util.concurrent.*;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ThreadPoolManagerTest {

	@Test
	public void runsQueuedTasksOnceSpringHasBuiltThePool() throws Exception {
		try {
			new ThreadPoolManager().executeTask(() -> { });
			fail();
		} catch (NullPointerException expected) {
		}
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(ThreadPoolManager.class)) {
			ThreadPoolManager pool = ctx.getBean(ThreadPoolManager.class);
			CountDownLatch gate = new CountDownLatch(1);
			CountDownLatch done = new CountDownLatch(6);
			for (int i = 0; i < 6; i++) {
				pool.executeTask(() -> {
					try {
						gate.await();
					} catch (InterruptedException e) {
						return;
					}
					done.countDown();
				});
			}
			// The gate opens only after all six tasks are submitted. If the pool has fewer
			// threads, queued tasks still run once earlier ones finish.
			gate.countDown();
			assertTrue(done.await(10, TimeUnit.SECONDS));
		}
	}
}
