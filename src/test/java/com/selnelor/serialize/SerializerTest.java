/*
 * Round-trips a SessionModel holding a ServiceModel user through FastJsonSerializer and
 * HessianSerializer, in both string and byte form. It also checks that null or empty inputs throw
 * NullPointerException.
 */
package com.selnelor.serialize;

import static org.junit.Assert.*;

import com.selnelor.base.ServiceModel;
import com.selnelor.session.SessionModel;
import java.util.Date;
import org.junit.Test;

public class SerializerTest {

	/**
	 * A fresh model is built on each call. The ServiceModel fields beyond the id are set so the
	 * Hessian check can see them survive.
	 */
	static SessionModel session() {
		ServiceModel u = new ServiceModel();
		u.setId("u1");
		u.setCreateId("c1");
		u.setCreateTime(new Date(1000L));
		u.setIsDel(2);
		SessionModel s = new SessionModel();
		s.setToken("tok");
		s.setUser(u);
		return s;
	}

	@Test
	public void roundTripsSessionAsTextAndBytes() {
		for (Serializer ser : new Serializer[] { new FastJsonSerializer(), new HessianSerializer() }) {
			for (SessionModel s : new SessionModel[] { ser.getObject(ser.getString(session()), SessionModel.class),
					ser.getObject(ser.getByteArray(session()), SessionModel.class) }) {
				assertEquals("tok", s.getToken());
				assertEquals("u1", s.getUser().getId());
			}
		}
		// The Hessian string round trip must keep the user's runtime class, ServiceModel, and its
		// extra fields. Otherwise this cast throws ClassCastException.
		ServiceModel u = (ServiceModel) new HessianSerializer().getObject(new HessianSerializer().getString(session()), SessionModel.class).getUser();
		assertEquals("c1 1000 2", u.getCreateId() + " " + u.getCreateTime().getTime() + " " + u.getIsDel());
		String json = new FastJsonSerializer().getString(new SessionModel());
		// FastJson output is expected to write null fields explicitly, e.g. "token":null.
		assertTrue(json, json.contains("\"token\":null"));
	}

	@Test
	public void nullAndEmptyInputThrow() {
		FastJsonSerializer f = new FastJsonSerializer();
		HessianSerializer h = new HessianSerializer();
		// There are thirteen calls, seven for FastJson and six for Hessian. The index in the fail
		// message names the one that did not throw.
		Runnable[] calls = { () -> f.getString(null), () -> f.getByteArray(null), () -> f.getObject((String) null, SessionModel.class),
				() -> f.getObject("", SessionModel.class), () -> f.getObject(new byte[0], SessionModel.class),
				() -> f.getObject("{}", null), () -> f.getObject("{}".getBytes(), null), () -> h.getString(null), () -> h.getByteArray(null),
				() -> h.getObject((String) null, SessionModel.class), () -> h.getObject("", SessionModel.class),
				() -> h.getObject((byte[]) null, SessionModel.class), () -> h.getObject(new byte[0], SessionModel.class) };
		for (int i = 0; i < calls.length; i++) {
			try {
				// Only NullPointerException is caught, so any other exception type escapes and
				// fails the test.
				calls[i].run();
				fail("call " + i);
			} catch (NullPointerException expected) {
			}
		}
	}
}
