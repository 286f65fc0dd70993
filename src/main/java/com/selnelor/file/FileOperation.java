package com.selnelor.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Implementations return the stored path from save and null when writing fails; that returned path
 * is what read and remove take later.
 */
public interface FileOperation {

    /**
     * 保存文件
     *
     * @param file
     * @return 文件资源
     * @throws FileNotFoundException
     */
    public String save(File file) throws FileNotFoundException;

    /**
     * 保存文件流
     *
     * @param is       文件流
     * @param fileName 文件保存名称
     * @return 文件资源
     */
    public String save(InputStream is, String fileName);

    /**
     * 读取文件
     *
     * @param filePath 保存在 files 目录下的文件名
     * @return 文件字节数组
     */
    public byte[] read(String filePath);

    /**
     * 删除文件
     *
     * @param filePath
     * @return true 删除成功 false 删除失败
     */
    public boolean remove(String filePath);
}
