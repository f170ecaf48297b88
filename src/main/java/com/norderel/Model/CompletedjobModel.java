/*
 * A plain holder for one job's details: the job itself, its request, the client and the worker,
 * plus a distance and a rating. Every String field starts as an empty string, so a getter returns
 * null only if null was set, while id and rating start at 0. HomeFragment fills only the id after
 * posting a job. PendingjobModel extends this class without adding members, so both share these
 * fields and accessors.
 */
package com.norderel.Model;

public class CompletedjobModel {

    /**
     * The numeric job id; HomeFragment stores job_id here and passes it on as text.
     */
    private int id;
    private String jobaddress = "";
    /**
     * Coordinates are kept as text, not parsed, so a caller that needs numbers must convert them
     * itself.
     */
    private String joblatitude = "";
    private String joblongitude = "";
    private String jobstatus = "";
    /**
     * The job's client id and the client's own id below are separate fields, each set on its own.
     */
    private String jobclientid = "";
    private String jobtimestamp = "";
    private String requestid = "";
    private String requesttime = "";
    private String requestchargedtime = "";
    private String clientid = "";
    private String clientname = "";
    private String clientphonenumber = "";
    private String workerid = "";
    private String workername = "";
    private String workerphonenumber = "";
    /**
     * The worker's position, also kept as text.
     */
    private String workerlatitude = "";
    private String workerlongitude = "";
    /**
     * Also text, with no unit fixed by this class.
     */
    private String distance = "";
    /**
     * Stays 0 until a rating is set.
     */
    private float rating;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJobaddress() {
        return jobaddress;
    }

    public void setJobaddress(String jobaddress) {
        this.jobaddress = jobaddress;
    }

    public String getJoblatitude() {
        return joblatitude;
    }

    public void setJoblatitude(String joblatitude) {
        this.joblatitude = joblatitude;
    }

    public String getJoblongitude() {
        return joblongitude;
    }

    public void setJoblongitude(String joblongitude) {
        this.joblongitude = joblongitude;
    }

    public String getJobstatus() {
        return jobstatus;
    }

    public void setJobstatus(String jobstatus) {
        this.jobstatus = jobstatus;
    }

    public void setJobclientid(String jobclientid) {
        this.jobclientid = jobclientid;
    }

    public String getJobtimestamp() {
        return jobtimestamp;
    }

    public void setJobtimestamp(String jobtimestamp) {
        this.jobtimestamp = jobtimestamp;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public void setRequesttime(String requesttime) {
        this.requesttime = requesttime;
    }

    public String getRequestchargedtime() {
        return requestchargedtime;
    }

    public void setRequestchargedtime(String requestchargedtime) {
        this.requestchargedtime = requestchargedtime;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getClientname() {
        return clientname;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public String getClientphonenumber() {
        return clientphonenumber;
    }

    public void setClientphonenumber(String clientphonenumber) {
        this.clientphonenumber = clientphonenumber;
    }

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    public String getWorkerphonenumber() {
        return workerphonenumber;
    }

    public void setWorkerphonenumber(String workerphonenumber) {
        this.workerphonenumber = workerphonenumber;
    }

    public void setWorkerlatitude(String workerlatitude) {
        this.workerlatitude = workerlatitude;
    }

    public void setWorkerlongitude(String workerlongitude) {
        this.workerlongitude = workerlongitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
