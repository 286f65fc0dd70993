/*
 * Stores, reads and deletes files on the local disk below rootPath, spreading saved files across
 * its subfolders. afterPropertiesSet normalises rootPath and fills fileMap with the existing
 * subfolders, or creates folders 10 to 29 when there are none; weightPolling then picks one folder
 * per save. Saves return "/" plus folder and file name, e.g. "/12/abc.png", and read and remove
 * resolve such a path against rootPath through resolveFile, which accepts only targets strictly
 * inside the root.
 */
package com.selnelor.file;

import com.selnelor.utils.KeyUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

/**
 * 保存文件到本地
 */
public class LocalDiskFileOperation implements FileOperation, InitializingBean {
    private final static Logger log = Logger.getLogger(LocalDiskFileOperation.class);
    /**
     * 文件系统的根目录
     */
    private String rootPath;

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
        // Unlike save(InputStream, String), the target path here is built by plain concatenation
        // without resolveFile; the name is a generated key plus the source file's extension.
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        // 生成唯一的文件名
        String logicName = KeyUtils.getKey() + "." + FilenameUtils.getExtension(file.getAbsolutePath());
        String filePath = weightPolling() + logicName;
        String absolutePath = rootPath + filePath;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new FileOutputStream(new File(absolutePath));
            byte bs[] = new byte[1024];
            int len;
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
        } catch (IOException e) {
            log.error("保存文件失败", e);
            return null;
        } catch (Exception e) {
            log.error("保存文件失败", e);
            return null;
        } finally {
            // Both streams are opened in this method and closed here, so the source file is not
            // held open after the copy.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }

        return "/" + filePath;
    }


    /**
     * 保存文件流
     *
     * @param is
     * @param logicName 文件保存名称
     * @return 文件资源
     */
    @Override
    public String save(InputStream is, String logicName) {
        // The target goes through resolveFile, so a logicName with ".." segments that leave the
        // root is refused with null before anything is written.
        String filePath = weightPolling() + logicName;
        File target = resolveFile(filePath);
        if (target == null) {
            log.error("保存文件失败，路径不在根目录下：" + filePath);
            return null;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(target);
            byte bs[] = new byte[1024];
            int len;
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
        } catch (IOException e) {
            log.error("保存文件失败", e);
            return null;
        } catch (Exception e) {
            log.error("保存文件失败", e);
            return null;
        } finally {
            // Only the output is closed; the input stream belongs to the caller and stays open.
            IOUtils.closeQuietly(os);
        }

        // The leading slash matches what read and remove expect, e.g. "12/" and "a.png" give
        // "/12/a.png", later resolved as rootPath + "/12/a.png".
        return "/" + filePath;

    }

    /**
     * 读取文件
     *
     * @param filePath 保存在 files 目录下的文件名
     * @return 文件字节数组
     */
    @Override
    public byte[] read(String filePath) {
        File file = resolveFile(filePath);
        // Missing files and paths outside the root both give null.
        if (file == null || !file.exists()) {
            return null;
        }
        // The buffer is presized from the file length, cast to int.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            log.error("读取文件字节失败", e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(bos);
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
        File file = resolveFile(filePath);
        if (file == null) {
            return false;
        }
        // A file that is already gone counts as removed, while a path outside the root gives
        // false.
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }

    /**
     * 解析根目录下的文件，不在根目录下时返回 null
     */
    private File resolveFile(String filePath) {
        try {
            // Both paths are canonicalised so ".." segments and symbolic links are resolved before
            // the containment test; with root /files/, "/12/a.png" passes, while "/../etc/x" and
            // the root itself give null.
            File root = new File(rootPath).getCanonicalFile();
            File file = new File(rootPath + filePath).getCanonicalFile();
            if (!file.equals(root) && file.toPath().startsWith(root.toPath())) {
                return file;
            }
        } catch (IOException e) {
            log.error("文件路径解析失败", e);
        }
        return null;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * 按文件夹权重随机选取保存的文件夹
     */
    public String weightPolling() {
        // Each folder appears in the list as many times as its weight, so folders holding more
        // entries are picked more often; an empty fileMap makes nextInt(0) throw
        // IllegalArgumentException.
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

    @Override
    public void afterPropertiesSet() throws Exception {
        // Defaults to /files/, then rewrites platform separators to "/" and adds a final slash,
        // e.g. "D:\files" on Windows becomes "D:/files/".
        if (rootPath == null) {
            rootPath = "/files/";
        }
        rootPath = rootPath.replace(File.separator, "/");
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
        File rootDir = new File(rootPath);
        if (rootDir.exists()) {
            // Only subfolders are registered, weighted by entries + 1, e.g. a folder holding 4
            // files gets 5; a root without subfolders is treated like a new root below.
            File[] files = rootDir.listFiles();
            for (File dir : files) {
                if (dir.isDirectory()) {
                    this.fileMap.put(dir.getName() + "/", (dir.listFiles().length + 1));
                }
            }
        }
        if (this.fileMap.isEmpty()) {
            // A new root, or one without subfolders, gets folders 10 to 29 with weight 1 each; one
            // whose mkdirs failed is logged and still registered.
            for (int i = 10; i < 30; i++) {
                File dir = new File(rootPath + i);
                boolean success = dir.mkdirs();
                log.info("创建文件夹：" + rootPath + i + " result = " + success);
                this.fileMap.put(dir.getName() + "/", 1);
            }
        }
    }
}
