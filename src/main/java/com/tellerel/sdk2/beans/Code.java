package com.tellerel.sdk2.beans;

/**
 * 服务器的应答: code 1 为成功
 */
public class Code<T> {
    public int code;
    public String message;
    public T data;
}
