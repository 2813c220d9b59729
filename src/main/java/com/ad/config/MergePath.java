/*
 * Combines the path-producing shapes that precede this element in a shape list into one Path,
 * either by appending them or by a Path.Op boolean operation. collectChildren must run first: it
 * walks backwards from this element and moves every earlier PathProvider into children, which
 * buildPath later reads. The same Path objects are reset and reused on each build, so the returned
 * Path is overwritten by the next buildPath call.
 */
package com.ad.config;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 合并一组子路径，或按给定的布尔运算组合它们。
 */
@TargetApi(19)
public class MergePath implements GroupingElement, PathProvider {
    /**
     * Reused scratch paths: operandPath holds the first child, and subtractPath holds the
     * remaining children appended together.
     */
    private final Path operandPath = new Path();
    private final Path subtractPath = new Path();
    private final Path resultPath = new Path();
    private final List<PathProvider> children = new ArrayList<>();

    private final String pathName;
    private final MergeConfig pathConfig;

    public MergePath(MergeConfig pathConfig) {
        // Path.op needs API 19, so construction fails early on older devices instead of at build
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
        }
        pathName = pathConfig.getName();
        this.pathConfig = pathConfig;
    }

    @Override
    public void collectChildren(ListIterator<ShapeElement> res) {
        // Rewinds the iterator until it passes this element. If this element is absent, the
        // iterator ends at the start and nothing is collected.
        while (res.hasPrevious() && res.previous() != this) {
        }

        // Walking backwards stores children nearest-first, so a list [A, B, this] yields children
        // [B, A]; elements that are not PathProviders stay in place.
        while (res.hasPrevious()) {
            ShapeElement previous = res.previous();
            if (previous instanceof PathProvider) {
                children.add((PathProvider) previous);
                // Removal moves the provider out of the caller's list, so it appears only as a
                // child here.
                res.remove();
            }
        }
    }

    @Override
    public void applyTo(List<ShapeElement> originalPath, List<ShapeElement> inserted) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).applyTo(originalPath, inserted);
        }
    }

    @Override
    public Path buildPath() {
        resultPath.reset();
        // Modes not listed leave the result empty.
        switch (pathConfig.getMode()) {
            case Merge:
                mergeChildren();
                break;
            case Add:
                combineChildren(Path.Op.UNION);
                break;
            case Subtract:
                // Path.op with REVERSE_DIFFERENCE keeps the second path minus the first. With
                // children [B, A], the result is A minus B, so the nearest preceding shape is cut
                // from the earlier ones.
                combineChildren(Path.Op.REVERSE_DIFFERENCE);
                break;
            case Intersect:
                combineChildren(Path.Op.INTERSECT);
                break;
            case ExcludeIntersections:
                combineChildren(Path.Op.XOR);
                break;
            default:
                break;
        }
        return resultPath;
    }

    @Override
    public String getName() {
        return pathName;
    }

    private void mergeChildren() {
        for (int i = 0; i < children.size(); i++) {
            resultPath.addPath(children.get(i).buildPath());
        }
    }

    @TargetApi(19)
    private void combineChildren(Path.Op op) {
        subtractPath.reset();
        operandPath.reset();
        // Runs from the last child down to index 1 and leaves index 0 as the operand below. An
        // empty children list makes get(0) throw IndexOutOfBoundsException.
        for (int i = children.size() - 1; i >= 1; i--) {
            PathProvider content = children.get(i);
            if (content instanceof PathGroup) {
                PathGroup keyframesPath = (PathGroup) content;
                List<PathProvider> providers = keyframesPath.getPathList();
                for (int j = providers.size() - 1; j >= 0; j--) {
                    Path providerContent = providers.get(j).buildPath();
                    // A group's own buildPath is not used here; each member path is transformed in
                    // place by the group matrix and then appended.
                    providerContent.transform(keyframesPath.getTransformMatrix());
                    subtractPath.addPath(providerContent);
                }
            } else {
                subtractPath.addPath(content.buildPath());
            }
        }
        PathProvider baseContent = children.get(0);
        if (baseContent instanceof PathGroup) {
            PathGroup keyframesPath = (PathGroup) baseContent;
            List<PathProvider> pathContents = keyframesPath.getPathList();
            for (int i = 0; i < pathContents.size(); i++) {
                Path pathContent = pathContents.get(i).buildPath();
                pathContent.transform(keyframesPath.getTransformMatrix());
                operandPath.addPath(pathContent);
            }
        } else {
            // set copies the child's path, so the following op works on a copy.
            operandPath.set(baseContent.buildPath());
        }
        // For example, Intersect with children [B, A] yields B intersected with A, and Add yields
        // their union.
        resultPath.op(operandPath, subtractPath, op);
    }
}
