package com.alvebex.kypt.entity;

/**
 * An element of KyptApplication.fragmentList. Nothing reads its fields yet.
 */
public class FragmentModel {
}
