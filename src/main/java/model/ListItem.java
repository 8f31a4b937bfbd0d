package model;

/** Element type of a list the code declares and never fills. */
public class ListItem {
}
