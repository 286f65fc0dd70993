/*
 * Runs an embedded Apache FtpServer on a free loopback port, with one user whose home directory is
 * a temporary folder, and drives FtpFileOperation and FTPClientPool against it. The @Before method
 * starts the server before each test. Every operation built through op is recorded in ops, and
 * @After closes each one before stopping the server. Some assertions inspect home directly on disk
 * to show where the FTP client actually wrote.
 */
package com.selnelor.file;

import static org.junit.Assert.*;

import com.selnelor.file.ftp.FTPClientConfigure;
import com.selnelor.file.ftp.FTPClientException;
import com.selnelor.file.ftp.FTPClientFactory;
import com.selnelor.file.ftp.FTPClientPool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class FtpFileOperationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(20);

	private FtpServer server;
	private File home;
	private int port;
	private final List<FtpFileOperation> ops = new ArrayList<FtpFileOperation>();

	@Before
	public void start() throws Exception {
		home = tmp.newFolder("home");
		// Port 0 asks the OS for any free port. The socket is closed straight away so the FTP
		// listener can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		sf.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		user.setHomeDirectory(home.getPath());
		// WritePermission is the user's only authority. Without it, the uploads, folder creation
		// and deletes these tests rely on would be refused.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		um.save(user);
		sf.setUserManager(um);
		server = sf.createServer();
		server.start();
	}

	@After
	public void stop() {
		// Closes every operation these tests created, including those with a bad password, before
		// the server goes away.
		for (FtpFileOperation op : ops) {
			op.close();
		}
		server.stop();
	}

	private FTPClientConfigure conf(String password) {
		FTPClientConfigure c = new FTPClientConfigure();
		c.setHost("127.0.0.1");
		c.setPort(port);
		c.setUsername("u");
		c.setPassword(password);
		c.setPassiveMode(true);
		return c;
	}

	/**
	 * afterPropertiesSet runs the operation's setup against the live server, so the configure and
	 * save path must be set before it. The operation is added to ops so teardown closes it.
	 */
	private FtpFileOperation op(String password) {
		FtpFileOperation op = new FtpFileOperation();
		op.setConfigure(conf(password));
		op.setSaveFilePath("/store/up");
		op.afterPropertiesSet();
		ops.add(op);
		return op;
	}

	@Test
	public void savesReadsAndRemoves() throws Exception {
		FtpFileOperation op = op("p");
		// Setup is expected to have created the numbered folders 10 to 29 under the save path on
		// the server side.
		for (int i = 10; i < 30; i++) {
			assertTrue(new File(home, "store/up/" + i).isDirectory());
		}
		File src = tmp.newFile("a.txt");
		Files.write(src.toPath(), "file".getBytes());
		String p1 = op.save(src);
		// The returned path must sit in one of the numbered folders and keep the source's
		// extension, e.g. /store/up/17/<name>.txt. The regex [12]\d accepts 10 to 29.
		assertTrue(p1, p1.matches("/store/up/[12]\\d/.+\\.txt"));
		assertArrayEquals("file".getBytes(), op.read(p1));
		String p2 = op.save(new ByteArrayInputStream("stream".getBytes()), "b.bin");
		// The returned path resolves against the user's home, so it is relative to the FTP root
		// and not to the local disk.
		assertArrayEquals("stream".getBytes(), Files.readAllBytes(new File(home, p2).toPath()));
		assertTrue(op.remove(p1));
		assertFalse(new File(home, p1).exists());
		// Reading a removed file yields null rather than an exception.
		assertNull(op.read(p1));
		assertArrayEquals("stream".getBytes(), op.read(p2));
		assertFalse(op.remove(""));
		// Deleting the whole store tree behind the client's back makes the next upload fail, and
		// save reports that failure as null.
		org.apache.commons.io.FileUtils.deleteDirectory(new File(home, "store"));
		assertNull(op.save(new ByteArrayInputStream("lost".getBytes()), "c.bin"));
	}

	@Test
	public void poolReplacesClosedClient() throws Exception {
		FTPClientConfigure c = conf("p");
		c.setClientTimeout(5000);
		c.setEncoding("UTF-8");
		FTPClientPool pool = new FTPClientPool(new FTPClientFactory(c));
		FTPClient a = pool.borrowObject();
		a.disconnect();
		pool.returnObject(a);
		FTPClient b = pool.borrowObject();
		assertNotSame(a, b);
		assertTrue(b.sendNoOp());
		pool.returnObject(b);
		pool.close();
		assertFalse(b.isConnected());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// A bad password makes borrowing throw FTPClientException. Building an operation with it
		// does not throw, but creates no folders. Its save and read then fail with a
		// RuntimeException.
		final FTPClientPool pool = new FTPClientPool(new FTPClientFactory(conf("bad")));
		assertThrows(FTPClientException.class, () -> pool.borrowObject());
		pool.close();
		final FtpFileOperation op = op("bad");
		assertFalse(new File(home, "store").exists());
		assertThrows(RuntimeException.class, () -> op.save(new ByteArrayInputStream(new byte[1]), "x"));
		assertThrows(RuntimeException.class, () -> op.read("/x"));
	}
}
