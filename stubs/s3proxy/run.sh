#!/usr/bin/env bash
# Starts the S3 stand-in for MinIO (S3Proxy, filesystem backend) on 127.0.0.1:9199.
cd "$(dirname "$0")" && mkdir -p data && exec mvn -B -q exec:java
