/*
 * A serializable holder of result maps, with one field per category, each mapping a Long key to a
 * list of File objects. Every field starts null and is filled only through its setter. Each getter
 * hands back the same map reference that was stored, so code that fills or edits a returned map
 * changes this object's contents directly. Nothing here checks, copies or merges the maps; how
 * keys are chosen and how lists are built rests entirely with the code that calls the setters.
 */
package com.calnetra.allfileremoverpro.models;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java serialization can write the whole object graph because HashMap, ArrayList and File are all
 * Serializable. No serialVersionUID is declared, so the runtime computes one from the class shape,
 * and adding, removing or renaming a field changes that value and breaks reading of data written
 * before the change.
 */
public class DuplicateResults implements Serializable {
    /**
     * The fields are independent of one another: nothing here keeps a File out of two maps, and
     * nothing removes a key whose list has become empty.
     */
    private HashMap<Long, ArrayList<File>> jpeg;
    private HashMap<Long, ArrayList<File>> png;
    private HashMap<Long, ArrayList<File>> mp3;
    private HashMap<Long, ArrayList<File>> pdf;
    private HashMap<Long, ArrayList<File>> doc;
    private HashMap<Long, ArrayList<File>> docx;
    private HashMap<Long, ArrayList<File>> gif;
    private HashMap<Long, ArrayList<File>> txt;
    private HashMap<Long, ArrayList<File>> html;
    private HashMap<Long, ArrayList<File>> js;
    private HashMap<Long, ArrayList<File>> mp4;
    private HashMap<Long, ArrayList<File>> bmp;
    private HashMap<Long, ArrayList<File>> apk;
    private HashMap<Long, ArrayList<File>> xlsx;
    private HashMap<Long, ArrayList<File>> cache;
    private HashMap<Long, ArrayList<File>> vcf;
    private HashMap<Long, ArrayList<File>> nomedia;
    private HashMap<Long, ArrayList<File>> xml;
    private HashMap<Long, ArrayList<File>> css;
    private HashMap<Long, ArrayList<File>> mkv;
    private HashMap<Long, ArrayList<File>> zip;
    private HashMap<Long, ArrayList<File>> webm;
    /**
     * The leading underscore is there because a Java identifier cannot start with a digit, and it
     * carries over into get_3gp and set_3gp.
     */
    private HashMap<Long, ArrayList<File>> _3gp;
    private HashMap<Long, ArrayList<File>> m4a;
    private HashMap<Long, ArrayList<File>> wav;
    private HashMap<Long, ArrayList<File>> ogg;
    private HashMap<Long, ArrayList<File>> flac;
    private HashMap<Long, ArrayList<File>> aac;
    private HashMap<Long, ArrayList<File>> amr;
    private HashMap<Long, ArrayList<File>> emptyshow;
    private HashMap<Long, ArrayList<File>> dat;
    /**
     * Kept apart from jpeg: the two are separate maps with their own accessors and are never
     * merged here, so a reader that wants both must fetch both.
     */
    private HashMap<Long, ArrayList<File>> jpg;

    /**
     * Each getter returns the stored map itself, not a copy, or null when the matching setter was
     * never called, so a caller iterating a category should test for null first.
     */
    public HashMap<Long, ArrayList<File>> getAac() {
        return aac;
    }

    public HashMap<Long, ArrayList<File>> getAmr() {
        return amr;
    }

    public HashMap<Long, ArrayList<File>> getApk() {
        return apk;
    }

    public HashMap<Long, ArrayList<File>> getBmp() {
        return bmp;
    }

    public HashMap<Long, ArrayList<File>> getCache() {
        return cache;
    }

    public HashMap<Long, ArrayList<File>> getCss() {
        return css;
    }

    public HashMap<Long, ArrayList<File>> getDat() {
        return dat;
    }

    public HashMap<Long, ArrayList<File>> getDoc() {
        return doc;
    }

    public HashMap<Long, ArrayList<File>> getDocx() {
        return docx;
    }

    public HashMap<Long, ArrayList<File>> getEmptyshow() {
        return emptyshow;
    }

    public HashMap<Long, ArrayList<File>> getFlac() {
        return flac;
    }

    public HashMap<Long, ArrayList<File>> getGif() {
        return gif;
    }

    public HashMap<Long, ArrayList<File>> getHtml() {
        return html;
    }

    public HashMap<Long, ArrayList<File>> getJpeg() {
        return jpeg;
    }

    public HashMap<Long, ArrayList<File>> getJpg() {
        return jpg;
    }

    public HashMap<Long, ArrayList<File>> getJs() {
        return js;
    }

    public HashMap<Long, ArrayList<File>> getM4a() {
        return m4a;
    }

    public HashMap<Long, ArrayList<File>> getMkv() {
        return mkv;
    }

    public HashMap<Long, ArrayList<File>> getMp3() {
        return mp3;
    }

    public HashMap<Long, ArrayList<File>> getMp4() {
        return mp4;
    }

    public HashMap<Long, ArrayList<File>> getNomedia() {
        return nomedia;
    }

    public HashMap<Long, ArrayList<File>> getOgg() {
        return ogg;
    }

    public HashMap<Long, ArrayList<File>> getPdf() {
        return pdf;
    }

    public HashMap<Long, ArrayList<File>> getPng() {
        return png;
    }

    public HashMap<Long, ArrayList<File>> getTxt() {
        return txt;
    }

    public HashMap<Long, ArrayList<File>> getVcf() {
        return vcf;
    }

    public HashMap<Long, ArrayList<File>> getWav() {
        return wav;
    }

    public HashMap<Long, ArrayList<File>> getWebm() {
        return webm;
    }

    public HashMap<Long, ArrayList<File>> getXlsx() {
        return xlsx;
    }

    public HashMap<Long, ArrayList<File>> getXml() {
        return xml;
    }

    public HashMap<Long, ArrayList<File>> getZip() {
        return zip;
    }

    public HashMap<Long, ArrayList<File>> get_3gp() {
        return _3gp;
    }

    /**
     * Each setter stores the caller's map without copying it, so later puts on that map show up
     * through the getter, and passing null returns the category to its unset state.
     */
    public void setAac(HashMap<Long, ArrayList<File>> aac) {
        this.aac = aac;
    }

    public void setAmr(HashMap<Long, ArrayList<File>> amr) {
        this.amr = amr;
    }

    public void setApk(HashMap<Long, ArrayList<File>> apk) {
        this.apk = apk;
    }

    public void setBmp(HashMap<Long, ArrayList<File>> bmp) {
        this.bmp = bmp;
    }

    public void setCache(HashMap<Long, ArrayList<File>> cache) {
        this.cache = cache;
    }

    public void setCss(HashMap<Long, ArrayList<File>> css) {
        this.css = css;
    }

    public void setDat(HashMap<Long, ArrayList<File>> dat) {
        this.dat = dat;
    }

    public void setDoc(HashMap<Long, ArrayList<File>> doc) {
        this.doc = doc;
    }

    public void setDocx(HashMap<Long, ArrayList<File>> docx) {
        this.docx = docx;
    }

    public void setEmptyshow(HashMap<Long, ArrayList<File>> emptyshow) {
        this.emptyshow = emptyshow;
    }

    public void setFlac(HashMap<Long, ArrayList<File>> flac) {
        this.flac = flac;
    }

    public void setGif(HashMap<Long, ArrayList<File>> gif) {
        this.gif = gif;
    }

    public void setHtml(HashMap<Long, ArrayList<File>> html) {
        this.html = html;
    }

    public void setJpeg(HashMap<Long, ArrayList<File>> jpeg) {
        this.jpeg = jpeg;
    }

    public void setJpg(HashMap<Long, ArrayList<File>> jpg) {
        this.jpg = jpg;
    }

    public void setJs(HashMap<Long, ArrayList<File>> js) {
        this.js = js;
    }

    public void setM4a(HashMap<Long, ArrayList<File>> m4a) {
        this.m4a = m4a;
    }

    public void setMkv(HashMap<Long, ArrayList<File>> mkv) {
        this.mkv = mkv;
    }

    public void setMp3(HashMap<Long, ArrayList<File>> mp3) {
        this.mp3 = mp3;
    }

    public void setMp4(HashMap<Long, ArrayList<File>> mp4) {
        this.mp4 = mp4;
    }

    public void setNomedia(HashMap<Long, ArrayList<File>> nomedia) {
        this.nomedia = nomedia;
    }

    public void setOgg(HashMap<Long, ArrayList<File>> ogg) {
        this.ogg = ogg;
    }

    public void setPdf(HashMap<Long, ArrayList<File>> pdf) {
        this.pdf = pdf;
    }

    public void setPng(HashMap<Long, ArrayList<File>> png) {
        this.png = png;
    }

    public void setTxt(HashMap<Long, ArrayList<File>> txt) {
        this.txt = txt;
    }

    public void setVcf(HashMap<Long, ArrayList<File>> vcf) {
        this.vcf = vcf;
    }

    public void setWav(HashMap<Long, ArrayList<File>> wav) {
        this.wav = wav;
    }

    public void setWebm(HashMap<Long, ArrayList<File>> webm) {
        this.webm = webm;
    }

    public void setXlsx(HashMap<Long, ArrayList<File>> xlsx) {
        this.xlsx = xlsx;
    }

    public void setXml(HashMap<Long, ArrayList<File>> xml) {
        this.xml = xml;
    }

    public void setZip(HashMap<Long, ArrayList<File>> zip) {
        this.zip = zip;
    }

    /**
     * Replaces the whole _3gp map. As with the other setters, the previous map is dropped from
     * this object but stays usable by any code that still holds a reference to it.
     */
    public void set_3gp(HashMap<Long, ArrayList<File>> _3gp) {
        this._3gp = _3gp;
    }
}
