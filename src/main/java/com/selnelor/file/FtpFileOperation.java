/*
 * Stores, reads and deletes files on an FTP server through a pool of FTPClient connections, each
 * operation borrowing a client and handing it back in a finally block. After Spring sets the
 * configuration and save path, afterPropertiesSet builds the pool and then mkdir creates the save
 * path plus subfolders 10 to 29, registering each in fileMap with weight 1. Each save asks
 * weightPolling for one of those folders at random and stores the stream there, returning the full
 * remote path that read and remove later take as their argument.
 */
package com.selnelor.file;

import com.selnelor.file.ftp.FTPClientConfigure;
import com.selnelor.file.ftp.FTPClientFactory;
import com.selnelor.file.ftp.FTPClientPool;
import com.selnelor.utils.KeyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * 保存文件到FTP
 */
public class FtpFileOperation implements FileOperation, InitializingBean {

    final private static Logger logger = LoggerFactory.getLogger(FtpFileOperation.class);

    /**
     * 配置对象
     */
    private FTPClientConfigure configure;

    /**
     * ftp链接池
     */
    private FTPClientPool pool;

    /**
     * 保存的文件的路径
     */
    private String saveFilePath;

    /**
     * 文件夹列表
     */
    private Map<String, Integer> fileMap = new HashMap<String, Integer>();

    /**
     * 保存文件
     *
     * @param file
     * @return 文件资源
     * @throws FileNotFoundException
     */
    @Override
    public String save(File file) throws FileNotFoundException {
        // A null or missing file is reported as FileNotFoundException; otherwise the opened stream
        // goes to save(InputStream, String), which closes it.
        if (file != null && file.exists()) {
            InputStream in = new FileInputStream(file);
            // Only the extension of the original name is kept, e.g. report.xlsx is stored as a
            // generated key plus ".xlsx".
            String logicName = KeyUtils.getKey() + "." + FilenameUtils.getExtension(file.getName());
            return this.save(in, logicName);
        } else {
            throw new FileNotFoundException();
        }
    }

    /**
     * 保存文件流
     *
     * @param is        文件流
     * @param logicName 文件保存名称
     * @return 文件资源
     */
    @Override
    public String save(InputStream is, String logicName) {
        // Borrowing happens before the try, so a failed borrow throws out of this method and the
        // finally block runs only with a borrowed client.
        FTPClient ftpClient = this.getClient();
        String path;
        try {
            // The folder key already ends in "/", e.g. "/data/up/12/" plus "abc.png" gives
            // "/data/up/12/abc.png", the value returned on success.
            path = weightPolling() + logicName;
            // A refused upload (permission, full disk) gives null like a failed one.
            if (!ftpClient.storeFile(path, is)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed whether the upload succeeded or not, so callers must not reuse
            // it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.error("", e);
                }
            }
            this.returnClient(ftpClient);
        }
        return path;
    }

    /**
     * 读取文件
     *
     * @param filePath 保存在 files 目录下的文件名
     * @return 文件字节数组
     */
    @Override
    public byte[] read(String filePath) {
        FTPClient client = this.getClient();
        InputStream is = null;
        try {
            is = client.retrieveFileStream(filePath);
            // A null stream means the server did not open the transfer; turning it into an
            // IOException routes it through the same log-and-return-null path as a read error.
            if (is == null) {
                throw new IOException("Error loading file " + filePath
                        + " from FTP server. Check FTP permissions and path.");
            }
            return this.toByteArray(is);
        } catch (IOException e) {
            logger.error("", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    logger.error("", ex);
                }
            }

            try {
                // The transfer reply must be read after the data stream is closed and before the
                // client returns to the pool, or the next command on that connection reads a stale
                // reply; without a started transfer (is null) no reply comes, so it is skipped.
                if (is != null) {
                    client.completePendingCommand();
                }
            } catch (IOException e) {
                logger.error("", e);
            }

            this.returnClient(client);

        }
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @return true 删除成功 false 删除失败
     */
    @Override
    public boolean remove(String filePath) {
        // An empty or null path returns false without borrowing a connection.
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        FTPClient client = this.getClient();
        try {
            // false when the server refuses the delete, e.g. a missing file.
            if (!client.deleteFile(filePath)) {
                return false;
            }
        } catch (IOException e) {
            logger.error("", e);
            return false;
        } finally {
            this.returnClient(client);
        }
        return true;
    }

    /**
     * 流转换为字节
     *
     * @param is
     * @return byte[] 文件字节
     * @throws IOException
     */
    private byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Copies in 100-byte chunks until read returns -1 or 0, so the whole remote file is held
        // in memory.
        while ((rc = is.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    /**
     * 逐级创建保存路径，并在其下创建子文件夹 10 到 29
     */
    private void mkdir() {
        FTPClient client = null;
        try {
            // With no save path nothing is created and fileMap stays empty, so weightPolling has
            // no folder to pick.
            if (StringUtils.isEmpty(this.saveFilePath)) {
                return;
            }
            // The "temp" suffix adds a last token so the walk also reaches one level below the
            // save path; e.g. "/data/up/" yields /data, /data/up and /data/up/temp, each created
            // when listFiles finds nothing there.
            StringTokenizer s = new StringTokenizer(this.saveFilePath + "temp", "/");
            String pathName = "";
            client = this.getClient();
            while (s.hasMoreElements()) {
                pathName = pathName + "/" + s.nextToken();
                try {
                    int size = client.listFiles(pathName).length;
                    if (size <= 0) {
                        client.mkd(pathName);
                    }
                } catch (IOException e) {
                    logger.error(String.format("ftp文件夹创建失败，路径为：%s", pathName), e);
                }
            }
            // Removing "temp" leaves the save path with its trailing slash, e.g. "/data/up/", so
            // the loop below makes /data/up/10 through /data/up/29.
            pathName = pathName.replace("temp", "");
            for (int i = 10; i < 30; i++) {
                String path = pathName + i;
                int size = client.listFiles(path).length;
                if (size <= 0) {
                    client.mkd(path);
                }
                // Each folder is registered whatever mkd returned, with weight 1 and a trailing
                // slash, so weightPolling chooses uniformly among the twenty.
                this.fileMap.put(path + "/", 1);
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            this.returnClient(client);
        }
    }

    /**
     * 获取链接
     *
     * @return FTPClient
     */
    private FTPClient getClient() {
        // A failed borrow is logged and thrown, so callers get the cause rather than a null.
        if (null == pool) {
            throw new RuntimeException("FTPClientPool实例不存在或者初始化失败.....");
        }

        try {
            return pool.borrowObject();
        } catch (Exception e) {
            logger.error("", e);
            throw new RuntimeException("FTPClient获取失败", e);
        }
    }

    /**
     * 释放链接资源
     *
     * @param client
     */
    private void returnClient(FTPClient client) {
        try {
            pool.returnObject(client);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * bean初始化后自动调用的方法
     */
    @Override
    public void afterPropertiesSet() {
        // The pool must exist before mkdir runs, since mkdir borrows from it; failures are only
        // logged, so if pool construction fails it stays null and later calls throw from
        // getClient.
        FTPClientFactory factory = new FTPClientFactory(configure);
        try {
            pool = new FTPClientPool(factory);
            this.mkdir();
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * 销毁清理所有资源
     */
    public void close() {
        if (pool != null) {
            try {
                pool.close();
            } catch (Exception e) {
                logger.error("", e);
            }
        }
    }

    /**
     * 获取FTP配置
     *
     * @return FTPClientConfigure
     */
    public FTPClientConfigure getConfigure() {
        return configure;
    }

    public void setConfigure(FTPClientConfigure configure) {
        this.configure = configure;
    }


    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        // Appends a slash unless the path already ends with / or \, e.g. "data/up" becomes
        // "data/up/"; null is stored as is.
        if (saveFilePath != null && !saveFilePath.endsWith("/") && !saveFilePath.endsWith("\\")) {
            this.saveFilePath = saveFilePath + "/";
        } else {
            this.saveFilePath = saveFilePath;
        }
    }

    /**
     * 按文件夹权重随机选取保存的文件夹
     */
    public String weightPolling() {
        // Works on a copy of fileMap and lists each folder once per unit of weight, so with
        // weights a=1 and b=3 the list has four entries and b is picked with chance 3 in 4; an
        // empty map makes nextInt(0) throw IllegalArgumentException.
        Map<String, Integer> pollFileMap = new HashMap<String, Integer>();
        pollFileMap.putAll(this.fileMap);
        Set<String> keySet = pollFileMap.keySet();
        Iterator<String> it = keySet.iterator();
        List<String> serverList = new ArrayList<String>();
        while (it.hasNext()) {
            String server = it.next();
            Integer weight = pollFileMap.get(server);
            for (int i = 0; i < weight; i++) {
                serverList.add(server);
            }
        }
        Random random = new Random();
        int randomPos = random.nextInt(serverList.size());
        return serverList.get(randomPos);
    }
}
