package com.norderel.Model;

// A job near the mower: the same fields as a completed job, which is how PendingjobFragment fills its list.
public class PendingjobModel extends CompletedjobModel {
}
